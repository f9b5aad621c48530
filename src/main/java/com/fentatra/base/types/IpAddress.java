/*
 * Wraps an address string; no parsing, validation or equality is defined.
 */
package com.fentatra.base.types;

public final class IpAddress {
    private final String value;

    public IpAddress(String value) {
        this.value = value;
    }
}
