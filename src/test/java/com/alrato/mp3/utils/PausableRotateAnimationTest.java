/*
 * Turns a point with the animation's matrix at chosen times. Checks that pause freezes the angle
 * and that resume continues without counting the paused time.
 */
package com.alrato.mp3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PausableRotateAnimationTest {

    /** The angle, in degrees, by which the animation has turned the point (1, 0) at that time. */
    private static double angleAt(PausableRotateAnimation animation, long time) {
        Transformation transformation = new Transformation();
        animation.getTransformation(time, transformation);
        float[] point = {1, 0};
        transformation.getMatrix().mapPoints(point);
        // atan2 gives a value in (-180, 180]; adding 360 and taking the remainder maps, for
        // example, -90 to 270.
        return (Math.toDegrees(Math.atan2(point[1], point[0])) + 360) % 360;
    }

    @Test
    public void pauseHoldsTheRotationAndResumeLetsItGoOn() {
        PausableRotateAnimation animation = new PausableRotateAnimation(0, 360,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.initialize(10, 10, 10, 10);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setStartTime(0);
        // Linear over 1000 ms: 250 ms gives 0.25 × 360 = 90 degrees.
        assertEquals(90, angleAt(animation, 250), 0.01);

        animation.pause();
        double paused = angleAt(animation, 300);
        // The first frame after pause still lands at 300 ms: 0.3 × 360 = 108.
        assertEquals(108, paused, 0.01);
        assertEquals(paused, angleAt(animation, 800), 0.01);

        animation.resume();
        // From 800 to 900 only 100 ms count: 0.1 × 360 = 36 degrees past the paused 108.
        assertEquals(paused + 36, angleAt(animation, 900), 0.01);
    }
}
