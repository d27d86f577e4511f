/*
 * Checked error that NetworkManager throws for status 500; an empty body gives an empty message.
 */
package com.alrato.mp3.exceptions;

/**
 * The server answered 500; the message is the error body.
 */
public class ServerErrorException extends Exception {

    public ServerErrorException(String message) {
        super(message);
    }
}
