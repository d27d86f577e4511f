/*
 * Process-wide mutable statics; both stay false until a launch intent carrying the extras sets
 * them.
 */
package com.alrato.mp3.utils;

/**
 * Flags read from the launch intent by SplashActivity: whether the app was opened from a push
 * notification or from a notification.
 */
public class Constant {
    public static boolean isFromPush = false;
    public static boolean isFromNoti = false;
}
