/*
 * Plain Gson model: fields missing from the JSON stay null, and active stays 0.
 */
package com.alrato.mp3.item;

/**
 * The signed-in user as the backend knows it, stored as Gson JSON under "data". active is 1 once
 * the user's activation code was validated.
 */
public class Session {
    public String providerId;
    public String email;
    public String name;
    public String surname;
    public String photo;
    public int active;
}
