/*
 * NetworkManager throws this checked error when the active network is null, as NetworkManagerTest
 * shows. Because it is checked, every caller must catch or declare it.
 */
package com.alrato.mp3.exceptions;

import android.net.NetworkInfo;

/**
 * No network is connected. networkInfo is the active network at the time, or null when none is.
 */
public class InternetAccessException extends Exception {

    public final NetworkInfo networkInfo;

    public InternetAccessException(NetworkInfo networkInfo, String message) {
        super(message);
        this.networkInfo = networkInfo;
    }
}
