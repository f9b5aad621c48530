/*
 * Stream helpers: one drains an input stream into a UTF-8 string and closes it, and one closes
 * anything without letting an IOException escape.
 */
package com.fentatra.base.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8, and closes it.
     */
    public static String copyToString(InputStream in) throws IOException {
        // try-with-resources closes the stream even when readAllBytes throws; malformed UTF-8
        // becomes replacement characters.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Closes quietly; null is allowed.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                // Nothing to do
            }
        }
    }
}
