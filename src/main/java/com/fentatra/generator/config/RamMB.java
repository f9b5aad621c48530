/*
 * Wraps a RAM amount as an int; no range check.
 */
package com.fentatra.generator.config;

public final class RamMB {
    private final int value;

    public RamMB(int value) {
        this.value = value;
    }
}
