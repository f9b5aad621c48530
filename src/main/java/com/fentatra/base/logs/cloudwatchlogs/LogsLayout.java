/*
 * An empty class: it holds no fields and defines no methods.
 */
package com.fentatra.base.logs.cloudwatchlogs;

public final class LogsLayout {
}
