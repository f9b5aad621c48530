/*
 * Wraps a path string; no accessor, equality or validation is defined.
 */
package com.fentatra.base.types;

public final class Path {
    private final String value;

    public Path(String value) {
        this.value = value;
    }
}
