/*
 * Lets callers start reading into a listener, stop it, and wait.
 */
package com.fentatra.base.logs;

/**
 * A source of log lines that are handed to a listener.
 */
public interface Logs {
    void start(boolean follow, LogsListener listener);

    void waitForStop();

    void stop();
}
