/*
 * Checked error that NetworkManager throws for status 401; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 401; the message is the error body.
 */
public class UnAuthorizeException extends Exception {

    public UnAuthorizeException(String message) {
        super(message);
    }
}
