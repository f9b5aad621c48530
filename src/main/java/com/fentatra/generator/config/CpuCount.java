/*
 * Wraps an int CPU count; no range check or accessor.
 */
package com.fentatra.generator.config;

public final class CpuCount {
    private final int value;

    public CpuCount(int value) {
        this.value = value;
    }
}
