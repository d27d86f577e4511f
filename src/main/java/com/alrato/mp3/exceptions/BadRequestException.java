/*
 * Checked error that NetworkManager throws for status 400; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 400; the message is the error body.
 */
public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
