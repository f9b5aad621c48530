/*
 * Receives each log line, split into info and debug levels.
 */
package com.fentatra.base.logs;

public interface LogsListener {
    void onInfoLine(String line);

    void onDebugLine(String line);
}
