/*
 * Tails a log file into a LogsListener, splitting the raw bytes on newlines and passing each
 * finished line on as UTF-8 text. It keeps the byte offset it has reached in a separate position
 * file, so a later run can resume near where the last one stopped. init loads that offset and
 * waits for the log file to appear. poll reads whatever bytes are available, then either sleeps
 * for the next poll or stops. persistState saves the offset and release closes the reader that
 * init opened.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.base.logs.AsyncLogs;
import com.fentatra.base.logs.LogsListener;
import com.fentatra.base.util.IOUtils;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.generator.config.InstanceId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileLogs extends AsyncLogs {
    private final File logFile;
    private final File positionFile;
    /**
     * When true, the reader is not moved to the saved offset and poll reads even when the file has
     * not grown. Read errors are then reported as debug lines instead of being thrown.
     */
    private final boolean fromStart;
    /**
     * Byte offset just past the last byte read. It is compared with the file length to decide
     * whether to read, and it is the value persistState saves.
     */
    private long readOffset;
    private RandomAccessFile reader;
    /**
     * Holds the bytes of the current unfinished line across reads and polls. A line split over two
     * 4096-byte reads is therefore reported once, when its newline arrives.
     */
    private ByteArrayOutputStream lineBuffer;

    private FileLogs(File logFile, File positionFile, boolean fromStart) {
        this.logFile = logFile;
        this.positionFile = positionFile;
        this.fromStart = fromStart;
    }

    public static FileLogs create(File logsDir, InstanceId instanceId) {
        ShellUtils.mkdir(logsDir);
        // Both the log file and its position file live in logsDir and are named after the instance
        // id. fromStart is false, so reading resumes from the saved position.
        return new FileLogs(new File(logsDir, instanceId + ".logs"), new File(logsDir, instanceId + ".logs.pos"), false);
    }

    public static FileLogs createForPath(File logsDir, InstanceId instanceId, String logFilePath) {
        ShellUtils.mkdir(logsDir);
        // The log file may live anywhere, but the position file still goes in logsDir. fromStart
        // is true, so reading always begins at byte 0.
        return new FileLogs(new File(logFilePath), new File(logsDir, instanceId + ".logs.pos"), true);
    }

    public final String getLogPath() {
        try {
            return this.logFile.getCanonicalPath();
        }
        catch (IOException e) {
            // The IOException from resolving the canonical path is wrapped in an unchecked
            // FentatraException.
            throw new FentatraException("Unable to get Logs for Instance", e);
        }
    }

    @Override
    protected final void init(boolean follow, LogsListener listener) throws Exception {
        if (this.positionFile.isFile()) {
            // The position file holds the decimal offset written by persistState. Content that is
            // not a number makes Long.valueOf throw NumberFormatException.
            long storedOffset = Long.valueOf(IOUtils.copyToString(new FileInputStream(this.positionFile)));
            // Steps back 4 KiB so recent output is read again, and clamps at zero. For example, a
            // stored 10000 gives 5904, and a stored 1000 gives 0.
            this.readOffset = Math.max(0, storedOffset - 4 * 1024);
        }
        else {
            this.readOffset = 0;
        }

        // Keep waiting until the log file exists
        this.reader = null;
        // Retries once a second until the file can be opened, with no timeout. An interrupt during
        // the sleep is swallowed, so the loop keeps going.
        while (this.reader == null) {
            try {
                this.reader = new RandomAccessFile(this.logFile, "r");
                // With fromStart the saved offset is still loaded but never applied, so the reader
                // stays at byte 0.
                if (!this.fromStart) {
                    this.reader.seek(this.readOffset);
                }
            }
            catch (FileNotFoundException e) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e1) {
                    // Nothing to do
                }
            }
        }

        this.lineBuffer = new ByteArrayOutputStream();
    }

    @Override
    protected final void poll(boolean follow, LogsListener listener) throws Exception {
        if (this.fromStart || this.logFile.length() > this.readOffset) {
            try {
                // Split lines on bytes and decode each complete line as UTF-8.
                byte[] buffer = new byte[4096];
                int nb;
                // isRunning is checked before each chunk so that stop ends the loop between reads.
                // A read result of -1 (end of file) ends this poll.
                while (isRunning()
                        && (nb = this.reader.read(buffer)) != -1) {
                    for (int i = 0; i < nb; i++) {
                        switch (buffer[i]) {
                            // Bytes are collected before decoding, so a multi-byte UTF-8 character
                            // split across two reads still decodes correctly. Carriage returns are
                            // dropped, so CRLF lines arrive without a trailing \r. Text after the
                            // last newline stays buffered.
                            case '\n':
                                listener.onInfoLine(this.lineBuffer.toString("UTF-8"));
                                this.lineBuffer.reset();
                                break;
                            case '\r':
                                // Skip
                                break;
                            default:
                                this.lineBuffer.write(buffer[i]);
                        }
                    }
                }
            }
            catch (IOException e) {
                // In fromStart mode a read error becomes a debug line and poll returns early. The
                // offset is not updated, and neither the sleep nor stop runs.
                if (this.fromStart) {
                    listener.onDebugLine(e.getMessage());
                    return;
                }
                throw e;
            }

            // The file pointer after reading becomes the offset that persistState will write.
            this.readOffset = this.reader.getFilePointer();
        }

        // When following, poll sleeps 500 ms and returns so it can be polled again. Without
        // follow, or when the sleep is interrupted, it falls through to stop.
        if (follow) {
            // Wait before polling again
            try {
                Thread.sleep(500);
                return;
            }
            catch (InterruptedException e) {
                // Stop when interrupted
            }
        }
        stop();
    }

    @Override
    protected final void persistState() throws Exception {
        // Write latest position, so that we don't re-read too many log from start
        try (FileWriter fw = new FileWriter(this.positionFile)) {
            // The FileWriter replaces the position file's content with just the decimal offset.
            fw.append(Long.toString(this.readOffset));
        }
    }

    @Override
    protected final void release() {
        IOUtils.close(this.reader);
    }

    /**
     * Compares superclass state, both files, the offset, the reader and the line buffer.
     * RandomAccessFile and ByteArrayOutputStream do not override equals, so those two fields
     * compare by identity.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        FileLogs fileLogs = (FileLogs) o;

        if (this.readOffset != fileLogs.readOffset) {
            return false;
        }
        if (!this.logFile.equals(fileLogs.logFile)) {
            return false;
        }
        if (!this.positionFile.equals(fileLogs.positionFile)) {
            return false;
        }
        if (this.reader != null ?
                !this.reader.equals(fileLogs.reader) : fileLogs.reader != null) {
            return false;
        }
        return this.lineBuffer != null ? this.lineBuffer.equals(fileLogs.lineBuffer)
                                            : fileLogs.lineBuffer == null;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + this.logFile.hashCode();
        result = 31 * result + this.positionFile.hashCode();
        // Folds the 64-bit offset into an int by XOR-ing its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + (int) (this.readOffset ^ (this.readOffset >>> 32));
        result = 31 * result + (this.reader != null ? this.reader.hashCode() : 0);
        result = 31 * result + (this.lineBuffer != null ? this.lineBuffer.hashCode() : 0);
        return result;
    }
}
