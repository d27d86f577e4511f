/*
 * Checked error that NetworkManager throws for status 404; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 404; the message is the error body.
 */
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
