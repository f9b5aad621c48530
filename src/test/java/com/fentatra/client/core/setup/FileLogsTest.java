/*
 * Tests FileLogs against real files in a temporary folder. It covers a single read to the end, a
 * read that resumes from the offset saved in a .pos file, following a growing file until stopped,
 * and a corrupt offset. Lines reach a listener that records them, with debug lines prefixed, so
 * each test compares the list with what the file held.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.base.logs.LogsListener;
import com.fentatra.generator.config.InstanceId;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FileLogsTest {
    private static final InstanceId ID = new InstanceId("web-1");

    @TempDir
    File dir;

    /**
     * Copy-on-write because the reading thread adds lines while the test thread reads the list's
     * size.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();

    private final LogsListener listener = new LogsListener() {
        @Override
        public void onInfoLine(String line) {
            FileLogsTest.this.lines.add(line);
        }

        @Override
        public void onDebugLine(String line) {
            FileLogsTest.this.lines.add("debug: " + line);
        }
    };

    private List<String> readOnce(FileLogs logs) {
        this.lines.clear();
        logs.start(false, this.listener);
        logs.waitForStop();
        // Returns the live list, which the next readOnce clears, so callers must compare it at
        // once.
        return this.lines;
    }

    private static void append(File file, String text) throws Exception {
        // CREATE with APPEND makes the first call create the file and later calls extend it.
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    @Test
    void resumesFourKilobytesBeforeTheStoredOffset() throws Exception {
        File log = new File(this.dir, "web-1.logs");
        // "é" takes bytes 4095 and 4096, across the first 4096-byte read.
        String longLine = "a".repeat(4095 - "first\r\n".length()) + "é";
        // The trailing "partial" has no newline, so the first read does not deliver it.
        append(log, "first\r\n" + longLine + "\npartial");

        // CRLF and LF both end lines: "first" arrives without its "\r".
        assertEquals(List.of("first", longLine), readOnce(FileLogs.create(this.dir, ID)));
        long end = log.length();
        // The saved offset is the full length, 7 + 4090 + 1 + 7 = 4105 bytes, which includes the
        // undelivered "partial".
        assertEquals(Long.toString(end), Files.readString(new File(this.dir, "web-1.logs.pos").toPath()));

        append(log, " done\n");
        // The second read restarts 4096 bytes back, at byte 9. Past the 7 bytes of "first\r\n"
        // that is 2 bytes into longLine, so longLine repeats without its first two characters,
        // then "partial" joins " done".
        int skipped = (int) (end - 4096) - "first\r\n".length();
        assertEquals(List.of(longLine.substring(skipped), "partial done"), readOnce(FileLogs.create(this.dir, ID)));
    }

    @Test
    void followsAPathFromTheStartUntilStopped() throws Exception {
        File log = new File(this.dir, "elsewhere.txt");
        append(log, "one\n");
        FileLogs logs = FileLogs.createForPath(new File(this.dir, "logs"), ID, log.getPath());
        // The log path is reported in canonical form, not as passed.
        assertEquals(log.getCanonicalPath(), logs.getLogPath());

        logs.start(true, this.listener);
        append(log, "two\n");
        // Waits up to ten seconds for both lines so a slow reader thread does not fail the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (this.lines.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // stop ends the following; waitForStop then waits for the reader to finish.
        logs.stop();
        logs.waitForStop();
        assertEquals(List.of("one", "two"), this.lines);

        // A fresh reader gets both lines again: the saved offset 8 is under 4096, and the expected
        // list shows the read starting at the file's beginning.
        assertEquals(List.of("one", "two"),
                readOnce(FileLogs.createForPath(new File(this.dir, "logs"), ID, log.getPath())));
    }

    @Test
    void aPositionFileThatIsNotANumberFailsTheRead() throws Exception {
        append(new File(this.dir, "web-1.logs"), "line\n");
        append(new File(this.dir, "web-1.logs.pos"), "not a number");
        FileLogs logs = FileLogs.create(this.dir, ID);
        logs.start(false, this.listener);
        // The bad offset surfaces from waitForStop as a FentatraException, not from start.
        assertThrows(FentatraException.class, logs::waitForStop);
    }
}
