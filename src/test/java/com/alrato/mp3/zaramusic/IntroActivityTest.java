/*
 * Checks the four-slide intro: skip or done opens SplashActivity and finishes the intro, and once
 * skipped, later launches go straight to SplashActivity.
 */
package com.alrato.mp3.zaramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private static String nextActivity(IntroActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; otherwise the target's class name.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsFourSlidesAndSkipOpensSplashForGood() {
        IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The first launch waits for the user instead of moving on.
        assertEquals(null, nextActivity(intro));

        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity(intro));
        assertTrue(intro.isFinishing());

        // Only create runs here, so the skip must already be remembered, since this new instance
        // leaves during onCreate.
        IntroActivity relaunch = Robolectric.buildActivity(IntroActivity.class).create().get();
        assertEquals(SplashActivity.class.getName(), nextActivity(relaunch));
        assertTrue(relaunch.isFinishing());
    }

    @Test
    public void doneOnLastSlideOpensSplash() {
        // setup runs through resume, unlike the create-only relaunch in the first test.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        // Index 3 is the last of the four slides.
        pager.setCurrentItem(3);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity(intro));
        assertTrue(intro.isFinishing());
    }
}
