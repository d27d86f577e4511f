/*
 * Sets up Google sign-in for an activity and keeps the resulting clients in static fields for
 * later lookup. withGooglePlus builds a shared options builder that asks for email, profile and
 * three scopes, then uses it to make an auto-managed GoogleApiClient and a GoogleSignInClient. The
 * getters return whatever the last call stored, so a later call replaces both clients for every
 * caller.
 */
package com.alrato.mp3.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

public final class LoginSocial {

    private static final String TAG = LoginSocial.class.getSimpleName();
    /**
     * Holds the client made for the last activity passed to withGooglePlus; the lint warning about
     * static fields that hold Android objects is silenced here.
     */
    @SuppressLint("StaticFieldLeak")
    private static GoogleSignInClient googleSignInClient;
    /**
     * Shared options builder, created only while null, so every later call keeps the scopes chosen
     * on the first call.
     */
    private static GoogleSignInOptions.Builder gso;
    private static GoogleApiClient googleApiClient;

    public static void withGooglePlus(AppCompatActivity appCompatActivity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Options must exist before the client is built, since buildClients calls
        // gso.build().
        gso = initGooglePlus(appCompatActivity);
        googleSignInClient = buildClients(appCompatActivity, onConnectionFailedListener);
    }

    private static GoogleSignInOptions.Builder initGooglePlus(Context context) {

        // The context argument is not used; the null check alone decides whether the builder is
        // created.
        if (gso == null) {
            gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestScopes(
                            new Scope("email"),
                            new Scope("https://www.googleapis.com/auth/plus.me"),
                            new Scope("https://www.googleapis.com/auth/plus.login")
                    );
        }

        return gso;
    }

    private static GoogleSignInClient buildClients(AppCompatActivity appCompatActivity, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {

        // The API client is managed by the activity that builds it, so every call builds a new
        // one for the activity and listener passed in.
        googleApiClient = new GoogleApiClient
                .Builder(appCompatActivity)
                .enableAutoManage(appCompatActivity, onConnectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso.build())
                .addApi(Plus.API)
                .build();

        // A new sign-in client is made on every call from the cached options.
        return GoogleSignIn.getClient(appCompatActivity, gso.build());
    }

    /**
     * Returns null until withGooglePlus has run at least once.
     */
    public static GoogleSignInClient getGoogleSignInClient() {
        return googleSignInClient;
    }

    /**
     * Returns the API client from the most recent withGooglePlus call, or null before any call.
     */
    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }
}
