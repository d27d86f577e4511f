/*
 * Checked error that NetworkManager throws for status 422; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 422; the message is the error body.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
