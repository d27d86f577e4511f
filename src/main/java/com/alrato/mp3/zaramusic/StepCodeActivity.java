/*
 * Lets a signed-in but inactive user obtain and submit a validation code. The request button opens
 * a contact page, in a messaging app when that package is installed and in a browser otherwise.
 * The validate button checks that the code field is non-empty, then sends it with the stored
 * Session through PutValidateTokenTask behind a blocking dialog. On success the stored session's
 * active field becomes 1 and the user returns to SplashActivity, which then routes to
 * MainActivity. On failure a toast is shown and the user can try again.
 */
package com.alrato.mp3.zaramusic;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alrato.mp3.R;
import com.alrato.mp3.interfaces.BackgroundTaskCallBack;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.workers.PutValidateTokenTask;
import com.google.gson.Gson;

public class StepCodeActivity extends AppCompatActivity implements View.OnClickListener,
BackgroundTaskCallBack<Integer>{

    AlertDialog dialog;


    private EditText code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_step);
        code = findViewById(R.id.code);
        findViewById(R.id.request).setOnClickListener(this);
        findViewById(R.id.validate).setOnClickListener(this);



    }

    @Override
    public void onBackPressed() {
        // LoginActivity and SplashActivity both finish right after starting this screen, so
        // pressing back does not return to either of them.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.request:

                    // The installed check decides between launching that package directly and
                    // opening the page in a browser.
                    if (isPackageInstalled("com.facebook.orca",getPackageManager())){
                        Intent messengerIntent;
                        try {
                            messengerIntent = new Intent();
                            messengerIntent.setPackage("com.facebook.orca");
                            // getApplicationInfo throws NameNotFoundException if the package is
                            // gone since the install check; the catch then skips the launch.
                            getPackageManager().getApplicationInfo("com.facebook.orca", PackageManager.GET_META_DATA);
                            messengerIntent.setData(Uri.parse("https://m.me/examplepage"));
                            startActivity(messengerIntent);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // When the app is not installed, a plain view intent lets the system
                        // choose a browser for the page.
                        Uri face = Uri.parse("https://www.facebook.com/examplepage");
                        Intent intent = new Intent(Intent.ACTION_VIEW,face);
                        startActivity(intent);
                    }



            break;
            case R.id.validate:
                if (validate()) {

                    // The Session stored by LoginActivity supplies the account that the code is
                    // validated against.
                    Session s = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("data", ""), Session.class);
                    showDialog();
                    PutValidateTokenTask task = new PutValidateTokenTask(this, this);



                    task.setData(s, code.getText().toString());
                    task.execute();
                }
                break;
        }
    }

    private boolean validate() {
        // Only emptiness is checked, so whitespace-only input passes and is sent as typed.
        if (code != null && code.getText() != null && !code.getText().toString().isEmpty()) {
            return true;
        }
        Toast.makeText(this, "Debes ingresar un codigo valido", Toast.LENGTH_LONG).show();
        return false;
    }

    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // The flag only affects what is returned; the existence check relies on whether the
            // exception is thrown.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void showDialog() {
        if (dialog == null)
            dialog =  new AlertDialog.Builder(this)
                    .setTitle("Cargando")
                    .setMessage("Por favor espere...")
                    .setCancelable(false)
                    .create();

        dialog.show();

    }

    private void dismissProgress() {
        dialog.dismiss();
    }

    @Override
    public void runOnUIThread(Integer data) {
        dismissProgress();
        // The Integer result is not used; success alone marks the stored session active, so
        // SplashActivity sends the user to MainActivity next.
        Session s = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("data", ""), Session.class);
        s.active = 1;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("data", new Gson().toJson(s)).apply();
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    public void runOnUIThread(Exception e) {
        dismissProgress();
        // The stored session is left unchanged, so the user stays on this screen and can submit
        // again.
        Toast.makeText(this, "Error al validar el codigo", Toast.LENGTH_LONG).show();

    }
}
