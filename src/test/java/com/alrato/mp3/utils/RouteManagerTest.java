/*
 * Checks that RouteManager joins the host string to a formatted path resource, and what build
 * gives when no host was set.
 */
package com.alrato.mp3.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alrato.mp3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void joinsHostAndPathAndFormatsTheArguments() {
        RouteManager routes = new RouteManager(app);
        routes.setHostId(R.string.host);
        assertEquals(app.getString(R.string.host) + "users/l42/token", routes.build(R.string.validate_token_path, "l42"));
    }

    @Test
    public void missingStringGivesEmptyUrl() {
        RouteManager routes = new RouteManager(app);
        // There is no setHostId call here, and build returns the empty string instead of the bare
        // path.
        assertEquals("", routes.build(R.string.login_path));
    }
}
