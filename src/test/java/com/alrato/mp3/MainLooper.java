/*
 * Robolectric runs main-looper messages only when the looper is idled, so this polls. After 10
 * seconds it returns quietly, and the caller's assertions report the failure.
 */
package com.alrato.mp3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the main looper until what a background task posted to it has happened. */
public final class MainLooper {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets a worker thread post before the next idle.
            Thread.sleep(10);
        }
    }
}
