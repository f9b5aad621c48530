/*
 * Thin wrappers over files and processes that turn each failure into a FentatraException. mkdir
 * and deleteFile keep folders in shape, and execCommand runs an external program to completion and
 * returns its combined output. runningOnWindows reads os.name anew on every call, so a test that
 * changes that property changes the answer.
 */
package com.fentatra.base.util;

import com.fentatra.base.exception.FentatraException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class ShellUtils {
    private ShellUtils() {
    }

    public static void mkdir(File dir) {
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists; a plain file at that path still throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FentatraException("Unable to create folder " + dir);
        }
    }

    public static boolean runningOnWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * Runs a program found on PATH and returns what it printed, stderr with stdout. A program that
     * can't start or exits non-zero gives a FentatraException with that output.
     */
    public static String execCommand(String... command) {
        String output;
        int exitCode;
        try {
            // Merging stderr into stdout lets one read drain both, so the child cannot block on a
            // full error pipe.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            // The output is read to its end before waitFor; waiting first could hang once the
            // child fills the pipe buffer.
            output = IOUtils.copyToString(process.getInputStream());
            exitCode = process.waitFor();
        }
        catch (IOException | InterruptedException e) {
            throw new FentatraException("Unable to run " + command[0] + ": " + e.getMessage(), e);
        }
        if (exitCode != 0) {
            throw new FentatraException(command[0] + " exited with " + exitCode + ": " + output);
        }
        return output;
    }

    /**
     * Deletes a file, or a folder with all it holds. A missing one is left alone.
     */
    public static void deleteFile(File file) {
        // listFiles gives null for plain files and missing paths, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        try {
            // Runs after the children are gone, because a non-empty folder cannot be deleted.
            Files.deleteIfExists(file.toPath());
        }
        catch (IOException e) {
            throw new FentatraException("Unable to delete " + file, e);
        }
    }
}
