/*
 * Checked error that NetworkManager throws for status 501; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 501; the message is the error body.
 */
public class NotImplementedException extends Exception {

    public NotImplementedException(String message) {
        super(message);
    }
}
