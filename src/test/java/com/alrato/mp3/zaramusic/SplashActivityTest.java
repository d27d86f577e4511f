/*
 * Checks SplashActivity's timed routing. Without a stored session it opens login after 4 s. From a
 * notification it opens the code step or the main screen after 3 s. Also checks the notification
 * flags, the status bar colour, and that back during the wait starts nothing.
 */
package com.alrato.mp3.zaramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.alrato.mp3.R;
import com.alrato.mp3.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private void storeSession(int active) {
        // commit writes synchronously, so the session is there before the launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("login", true)
                .putString("data", "{\"providerId\":\"l1\",\"active\":" + active + "}").commit();
    }

    private long launchedAt;

    private ActivityController<SplashActivity> launch(boolean fromNotification) {
        // Taken before setup so that delays are measured from the launch.
        launchedAt = SystemClock.uptimeMillis();
        Intent intent = new Intent(app, SplashActivity.class);
        if (fromNotification) {
            // These extras set Constant.isFromNoti and isFromPush and shorten the delay to three
            // seconds.
            intent.putExtra("isnoti", true).putExtra("ispushnoti", true);
        }
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    /** Idles the main looper until about that many milliseconds after the launch. */
    private void idleTo(long millis) {
        // Idles for the remaining gap: e.g. a launch at 1000, now 1050 and a target of 3900 give
        // 3850 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launchedAt + millis - SystemClock.uptimeMillis()));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutLoginOpensLoginAfterFourSeconds() {
        SplashActivity splash = launch(false).get();
        idleTo(3900);
        // Nothing opens before four seconds without notification extras.
        assertNull(next(splash));
        assertFalse(Constant.isFromNoti);
        assertFalse(Constant.isFromPush);
        // The status bar is already yellow during the wait.
        assertEquals(ContextCompat.getColor(app, R.color.yellow), splash.getWindow().getStatusBarColor());

        idleTo(4100);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller = launch(false);
        controller.get().onBackPressed();
        // Back and the full teardown happen before the delay ends.
        controller.pause().stop().destroy();
        idleTo(4100);
        // The pending launch is dropped, so nothing opens even after four seconds.
        assertNull(next(controller.get()));
    }

    @Test
    public void fromNotificationOpensCodeStepAfterThreeSecondsForInactiveSession() {
        storeSession(0);
        SplashActivity splash = launch(true).get();
        // Three seconds have not passed yet.
        idleTo(2900);
        assertNull(next(splash));

        idleTo(3100);
        assertTrue(Constant.isFromNoti);
        assertTrue(Constant.isFromPush);
        assertEquals(StepCodeActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void activeSessionOpensMainScreen() {
        // active 1 routes to MainActivity instead of the code step.
        storeSession(1);
        SplashActivity splash = launch(true).get();
        idleTo(3100);
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(screen.isFinishing());
        // The content frame holds one view, the inflated activity_main layout.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
