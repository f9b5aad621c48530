/*
 * Marks broken internal logic as a distinct unchecked FentatraException carrying only a message.
 */
package com.fentatra.base.exception;

/**
 * Thrown where the program reaches a state that its own logic should rule out.
 */
public class FentatraBugException extends FentatraException {
    public FentatraBugException(String message) {
        super(message);
    }
}
