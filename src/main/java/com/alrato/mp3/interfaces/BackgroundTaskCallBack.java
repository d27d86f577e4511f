/*
 * BackgroundTaskTest checks that each outcome arrives on the main looper, through the matching
 * overload.
 */
package com.alrato.mp3.interfaces;

/**
 * Receives the outcome of a BackgroundTask on the UI thread: its result, or the exception that
 * ended it.
 */
public interface BackgroundTaskCallBack<T> {

    void runOnUIThread(T data);

    void runOnUIThread(Exception e);
}
