/*
 * Setup states for a virtualization platform, each carrying the readable label that toString
 * returns in place of the constant name.
 */
package com.fentatra.client.core.setup;

public enum SetupStatus {
    OK("OK"),
    OUTDATED("Outdated"),
    NOT_ADMIN("Missing admin rights"),
    BROKEN("Broken"),
    NOT_INSTALLED("Not installed"),
    UNSUPPORTED_OS("Unsupported OS");

    private final String label;

    SetupStatus(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
