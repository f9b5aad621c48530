/*
 * Test helper that lays out a Windows setup under one folder and runs code with os.name set to
 * Windows. The layout holds the edition, the Hyper-V folder and the group list. Each setup deletes
 * the folder and clears HyperVStatus's cached result, so detection reads the new layout.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.setup.hyperv.HyperVStatus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Sets up the Windows that the stand-ins in stubs/ read, and runs test code as on Windows.
 */
final class WindowsStub {
    /**
     * Set from WINDOWS_STUB_HOME; if that is unset, new File(null) throws and the class fails to
     * load.
     */
    static final File HOME = new File(System.getenv("WINDOWS_STUB_HOME"));
    static final File VMS = new File(HOME, "Hyper-V");

    private WindowsStub() {
    }

    static void install(String productName, boolean hyperV, String groups) throws Exception {
        ShellUtils.deleteFile(HOME);
        // Creating VMS also creates HOME; without Hyper-V only HOME exists, which detection
        // reports as NOT_INSTALLED.
        ShellUtils.mkdir(hyperV ? VMS : HOME);
        Files.writeString(new File(HOME, "ProductName").toPath(), productName);
        Files.writeString(new File(HOME, "groups").toPath(), groups);
    }

    static void forgetStatus() throws Exception {
        // Reflection reaches the private static field; null as the target means the static one.
        Field cached = HyperVStatus.class.getDeclaredField("cachedInstance");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    /**
     * Runs the call as on Windows 10 with that Windows installed, the Hyper-V status detected anew.
     * A process starts first, as the JDK picks its process launcher from os.name at the first one.
     */
    static <T> T asWindows(String productName, boolean hyperV, String groups, Callable<T> call) throws Exception {
        install(productName, hyperV, groups);
        forgetStatus();
        new ProcessBuilder("true").start().waitFor();
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            return call.call();
        }
        finally {
            // Restored in finally so a throwing call does not leave later tests running as
            // Windows.
            System.setProperty("os.name", osName);
        }
    }
}
