/*
 * Checks StepCodeActivity's code entry: an empty code is refused locally, and a code the backend
 * refuses shows an error and keeps the session inactive. The request button opens a chat app when
 * the com.facebook.orca package is installed, and a web page otherwise.
 */
package com.alrato.mp3.zaramusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.alrato.mp3.MainLooper;
import com.alrato.mp3.R;
import com.alrato.mp3.item.Session;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StepCodeActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private StepCodeActivity enter(String code) {
        StepCodeActivity step = Robolectric.setupActivity(StepCodeActivity.class);
        ((EditText) step.findViewById(R.id.code)).setText(code);
        step.findViewById(R.id.validate).performClick();
        return step;
    }

    @Test
    public void emptyCodeOrOneThatTheBackendRefusesShowsItsErrorAndStays() throws Exception {
        // No backend runs yet, so the empty code must be rejected before any request, with a toast
        // and no dialog.
        StepCodeActivity step = enter("");
        assertEquals("Debes ingresar un codigo valido", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Started on the host resource's port so that the app's request reaches it.
        HttpServer backend = BackendServer.start(Uri.parse(app.getString(R.string.host)).getPort(), Collections.singletonList("C0DE"));
        // A user that never logged in to this backend: it refuses the code.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("login", true)
                .putString("data", "{\"providerId\":\"l5\",\"active\":0}").commit();
        ShadowToast.reset();
        // The same C0DE that LoginActivityTest activates fails here because of the user, not the
        // code.
        step = enter("C0DE");
        // The refusal comes back from a background task, so wait for its toast before stopping the
        // server.
        MainLooper.idleUntil(() -> ShadowToast.getLatestToast() != null);
        backend.stop(0);
        assertEquals("Error al validar el codigo", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen neither moves on nor changes the stored active flag.
        assertNull(shadowOf(step).getNextStartedActivity());
        assertEquals(0, new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(app).getString("data", ""), Session.class).active);
    }

    @Test
    public void requestOpensMessengerWhenInstalledElseThePage() {
        StepCodeActivity step = Robolectric.setupActivity(StepCodeActivity.class);
        step.findViewById(R.id.request).performClick();
        Intent page = shadowOf(step).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Without the package, the button opens the page with ACTION_VIEW.
        assertEquals("https://www.facebook.com/examplepage", page.getDataString());

        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        messenger.applicationInfo = new ApplicationInfo();
        messenger.applicationInfo.packageName = "com.facebook.orca";
        // Installing a package with this name in the shadow package manager is enough to change
        // the target.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        step.findViewById(R.id.request).performClick();
        Intent chat = shadowOf(step).getNextStartedActivity();
        // The intent is then bound to that package and uses the chat link form.
        assertEquals("com.facebook.orca", chat.getPackage());
        assertEquals("https://m.me/examplepage", chat.getDataString());
    }
}
