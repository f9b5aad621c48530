/*
 * Wraps a port name string; lacking equals, map keys compare by identity.
 */
package com.fentatra.base.port;

public final class PortName {
    private final String value;

    public PortName(String value) {
        this.value = value;
    }
}
