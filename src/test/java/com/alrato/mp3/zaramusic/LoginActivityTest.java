/*
 * Drives the Google sign-in login against a local backend. A new user is stored inactive and sent
 * to StepCodeActivity, and a valid code activates it. Later launches and logins then reach the
 * main screen or SplashActivity. Results are matched by request code, and sign-in or backend
 * failures show toasts.
 */
package com.alrato.mp3.zaramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrato.mp3.MainLooper;
import com.alrato.mp3.R;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.utils.LoginSocial;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        // Listens on the host resource's port, so the app's requests reach it; C0DE is the code
        // later typed in StepCodeActivity.
        backend = BackendServer.start(Uri.parse(app.getString(R.string.host)).getPort(), Collections.singletonList("C0DE"));
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    /** What the phone's sign-in screen answers for a Google account. */
    private static Intent signedIn(String id, String photoUrl) throws Exception {
        // expirationTime is in seconds, one hour from now.
        JSONObject account = new JSONObject().put("id", id).put("email", "ana@example.com")
                .put("givenName", "Ana").put("familyName", "Ruiz").put("obfuscatedIdentifier", "x" + id)
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600).put("grantedScopes", new JSONArray());
        // Leaving photoUrl out exercises the no-photo case checked below.
        if (photoUrl != null) {
            account.put("photoUrl", photoUrl);
        }
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    /** Taps login, checks the dialog and the sign-in request, and hands in the sign-in screen's answer. */
    private LoginActivity logIn(Intent answer) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog shows while sign-in and login run.
        assertEquals("Cargando", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // 10002 is the code LoginActivity must recognise; the same intent also appears as a plain
        // started activity.
        assertEquals(10002, signIn.requestCode);
        assertEquals(signIn.intent, shadowOf(login).getNextStartedActivity());
        // Delivers the answer through onActivityResult, as the sign-in screen would.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, answer);
        return login;
    }

    private static String opened(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // The outcome arrives from a background task, so wait for either a started activity or a
        // toast.
        MainLooper.idleUntil(() -> shadow.peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadow.getNextStartedActivity();
        // Prefixing toasts lets one assertEquals cover both outcomes.
        return next == null ? "toast: " + ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
    }

    private Session stored() {
        // The login flag must be set along with the JSON under data.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("login", false));
        return new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("data", ""), Session.class);
    }

    @Test
    public void newUserLogsInActivatesItsCodeAndLaterLogsInStraightToSplash() throws Exception {
        LoginActivity login = logIn(signedIn("7", null));
        assertEquals(StepCodeActivity.class.getName(), opened(login));
        assertTrue(login.isFinishing());
        Session session = stored();
        // The provider id is l plus the Google id, so 7 gives l7.
        assertEquals("l7", session.providerId);
        assertEquals("Ana", session.name);
        assertEquals("Ruiz", session.surname);
        // With no photo URL, the stored photo is Sin imagen.
        assertEquals("Sin imagen", session.photo);
        assertEquals(0, session.active);

        StepCodeActivity step = Robolectric.setupActivity(StepCodeActivity.class);
        ((EditText) step.findViewById(R.id.code)).setText("C0DE");
        step.findViewById(R.id.validate).performClick();
        // A code the backend accepts leads to SplashActivity and sets active to 1 in storage.
        assertEquals(SplashActivity.class.getName(), opened(step));
        assertEquals(1, stored().active);

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Five seconds covers the splash delay of three or four seconds seen in
        // SplashActivityTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), opened(splash));

        // Logging in again as the same user, now with a photo, skips the code step and keeps
        // active at 1.
        assertEquals(SplashActivity.class.getName(), opened(logIn(signedIn("7", "https://example.com/ana.png"))));
        assertEquals(1, stored().active);
    }

    @Test
    public void signInResultIsTakenByItsRequestCodeAlsoOnARecreatedScreen() throws Exception {
        // A first screen is created and destroyed, so the sign-in client left from it must be
        // replaced.
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        LoginActivity recreated = Robolectric.setupActivity(LoginActivity.class);
        // The shared client must point at the live screen, not the destroyed one.
        assertSame(recreated, LoginSocial.getGoogleApiClient().getContext());
        // Calling onActivityResult directly shows that only the request code matters, not a
        // pending request.
        recreated.onActivityResult(10002, Activity.RESULT_OK, signedIn("9", null));
        assertEquals(StepCodeActivity.class.getName(), opened(recreated));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login).performClick();
        // A foreign request code is ignored: no toast appears, and the dialog keeps showing.
        login.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSignInOrBackendShowsTheirErrors() throws Exception {
        // A failing sign-in status with no account.
        Intent cancelled = new Intent().putExtra("googleSignInStatus", new Status(12501));
        LoginActivity login = logIn(cancelled);
        assertEquals("toast: Error al iniciar", opened(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the backend down the login request fails, and that failure has its own toast text.
        backend.stop(0);
        // Reset so that the wait below sees only the new toast.
        ShadowToast.reset();
        login = logIn(signedIn("8", null));
        assertEquals("toast: Error al inicar", opened(login));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }
}
