/*
 * Holds mutable settings in AtomicReference slots, grouped into a logs section, a Windows account
 * section and a VirtualBox NAT network flag.
 */
package com.fentatra.generator.config;

import com.fentatra.base.logs.cloudwatchlogs.LogsLayout;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The settings that pick and build a machine; a caller sets each entry before use.
 */
public final class FentatraConfig {
    public final LogsConfig logs = new LogsConfig();
    public final WindowsConfig windows = new WindowsConfig();
    /**
     * The only slot with a default, false; the others start null until a caller sets them.
     */
    public final AtomicReference<Boolean> virtualboxNatnetwork = new AtomicReference<>(false);

    public static final class LogsConfig {
        /**
         * Null until set, like the Windows user and password below.
         */
        public final AtomicReference<LogsLayout> layout = new AtomicReference<>();
    }

    public static final class WindowsConfig {
        public final AtomicReference<String> user = new AtomicReference<>();
        public final AtomicReference<String> password = new AtomicReference<>();
    }
}
