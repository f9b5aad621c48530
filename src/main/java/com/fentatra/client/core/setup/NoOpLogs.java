/*
 * A singleton Logs whose start, waitForStop and stop all do nothing, so the listener it is given
 * never receives a line.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.logs.Logs;
import com.fentatra.base.logs.LogsListener;

public enum NoOpLogs implements Logs {
    INSTANCE;

    @Override
    public final void start(boolean follow, LogsListener listener) {
        // No-op
    }

    @Override
    public final void waitForStop() {
        // No-op
    }

    @Override
    public final void stop() {
        // No-op
    }
}
