/*
 * Wraps an instance's name; toString returns it, or "null" when the value is null.
 */
package com.fentatra.generator.config;

public final class InstanceId {
    private final String value;

    public InstanceId(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
