package com.fentatra.client.core.setup;

/**
 * A VM platform that instances run on.
 */
public interface Machine {
    /**
     * Throws a FentatraException when the platform can't be used on this machine.
     */
    void checkSetup();
}
