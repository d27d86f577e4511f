/*
 * Rotation animation that freezes in place while paused by moving its start time forward on each
 * frame, so the elapsed time stays fixed. pause and resume only flip flags, and the freeze itself
 * happens in getTransformation.
 */
package com.alrato.mp3.utils;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * Rotate animation that can be paused by holding its start time relative to the current time.
 */
public class PausableRotateAnimation extends RotateAnimation {

    private long mElapsedAtPause = 0;
    private boolean mPaused = false;

    public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // On the first frame after pause, records how far the animation had run: start 1000 and
        // now 1600 give 600.
        if (mPaused && mElapsedAtPause == 0) {
            mElapsedAtPause = currentTime - getStartTime();
        }
        // Keeps elapsed at that value, so a frame at 1700 moves the start to 1100.
        if (mPaused)
            setStartTime(currentTime - mElapsedAtPause);
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        // Cleared so the next frame records a fresh elapsed time.
        mElapsedAtPause = 0;
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }
}
