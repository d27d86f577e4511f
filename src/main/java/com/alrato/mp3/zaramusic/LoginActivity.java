/*
 * Signs the user in with a Google account and registers the resulting session through a background
 * task. onCreate prepares the sign-in client through LoginSocial and wires the login button. A
 * click shows a blocking dialog and launches the sign-in intent under request code 10002.
 * onActivityResult turns the returned account into a Session and hands it to a LoginTask, which
 * reports back through the two runOnUIThread callbacks. On success the session is stored as JSON
 * with a login flag, and the user goes to SplashActivity or StepCodeActivity depending on the
 * session's active field.
 */
package com.alrato.mp3.zaramusic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alrato.mp3.R;
import com.alrato.mp3.interfaces.BackgroundTaskCallBack;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.utils.LoginSocial;
import com.alrato.mp3.workers.LoginTask;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

public class LoginActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, BackgroundTaskCallBack<Session> {
    private static final String TAG = "LoginActivity";

    AlertDialog dialog;

    private int REQUEST_CODE=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The button is wired only when the inflated layout contains it, and the Google client is
        // prepared in that same case.
        if (findViewById(R.id.login)!=null){
                LoginSocial.withGooglePlus(this,this);
                findViewById(R.id.login).setOnClickListener(this);
        }

    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "error al iniciar", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login){

                // The dialog is not cancelable, so it stays up until a result or error callback
                // dismisses it.
                showDialog();
                REQUEST_CODE=10002;
                Intent signInIntent = LoginSocial.getGoogleSignInClient().getSignInIntent();
                startActivityForResult(signInIntent, REQUEST_CODE);


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This checks the requestCode parameter, since the field set in onClick is lost when the
        // activity is recreated.
        if (requestCode==10002){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Session s = new Session();
                    // The account id gets an "l" prefix before it is sent; for example, id 123
                    // becomes "l123".
                    s.providerId = "l" + account.getId();
                    s.email = account.getEmail();
                    s.name = account.getGivenName();
                    s.surname = account.getFamilyName();
                    if (account.getPhotoUrl() != null) {
                        s.photo = account.getPhotoUrl().toString();
                    } else {
                        // A fixed placeholder text replaces a missing photo URL, so the photo
                        // field is never null.
                        s.photo = "Sin imagen";
                    }
                    // On this success path the dialog stays open until LoginTask calls back.
                    onSession(s);
                }
            } catch (ApiException e) {
                dismissProgress();
                onSessionException(new Exception(e.getMessage()));
            }
            // Runs after both success and failure, and revokes the grant held through
            // LoginSocial's client once the account data has been read.
            revokeAccess();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onSessionException(Exception e) {
        Toast.makeText(this, "Error al iniciar", Toast.LENGTH_LONG).show();
    }

    private void onSession(Session s) {
        LoginTask task = new LoginTask(this, this);
        task.setData(s);
        task.execute();
    }

    private void revokeAccess() {
        try {
            // Any exception thrown here is printed and ignored, and the empty callback discards
            // the revoke status.
            Auth.GoogleSignInApi.revokeAccess(LoginSocial.getGoogleApiClient()).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void runOnUIThread(Session data) {
        dismissProgress();

        // Both writes go to the default preferences that SplashActivity and StepCodeActivity read
        // back; "data" holds the whole Session as JSON.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("login", true).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("data", new Gson().toJson(data)).apply();
        // An active value of 1 skips the code step; any other value sends the user to enter a
        // validation code.
        if (data.active == 1) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, StepCodeActivity.class));
            finish();
        }
    }

    @Override
    public void runOnUIThread(Exception e) {
        dismissProgress();
        Toast.makeText(this, "Error al inicar", Toast.LENGTH_LONG).show();

    }

    private void showDialog() {
        // The dialog is built lazily, once per activity instance, and reused on later clicks.
        if (dialog == null)
            dialog = new AlertDialog.Builder(this)
                    .setTitle("Cargando")
                    .setMessage("Por favor espere...")
                    .setCancelable(false)
                    .create();

        dialog.show();
    }

    private void dismissProgress() {
        // A recreated activity has no dialog yet when the sign-in result arrives.
        if (dialog != null)
            dialog.dismiss();
    }
}
