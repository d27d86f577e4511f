/*
 * Checked error that NetworkManager throws for status 403; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 403; the message is the error body.
 */
public class ForbiddenException extends Exception {

    public ForbiddenException(String message) {
        super(message);
    }
}
