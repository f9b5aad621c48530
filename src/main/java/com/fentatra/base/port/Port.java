/*
 * Wraps an int port number; no range check or accessor.
 */
package com.fentatra.base.port;

public final class Port {
    private final int value;

    public Port(int value) {
        this.value = value;
    }
}
