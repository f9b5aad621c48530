/*
 * Unchecked base exception for the program's failures, with an optional cause kept for the stack
 * trace.
 */
package com.fentatra.base.exception;

public class FentatraException extends RuntimeException {
    public FentatraException(String message) {
        super(message);
    }

    public FentatraException(String message, Throwable cause) {
        super(message, cause);
    }
}
