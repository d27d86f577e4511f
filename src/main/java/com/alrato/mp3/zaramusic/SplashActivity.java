/*
 * Shows a splash screen, then routes the user by stored login state. After a 3000 ms delay it
 * copies the push and notification flags from the launch intent into Constant and sets the status
 * bar color. It then opens the next screen, either at once for a notification launch or after
 * another 1000 ms. openNextActivity sends a logged-in user with active 1 to MainActivity, a
 * logged-in inactive user to StepCodeActivity, and anyone else to LoginActivity.
 */
package com.alrato.mp3.zaramusic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.alrato.mp3.R;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.utils.Constant;
import com.alrato.mp3.utils.JsonUtils;
import com.google.gson.Gson;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends AppCompatActivity {


    private GifImageView gifImageView;
    private final int maxw=11;
    private ImageView background;
    /**
     * Both delayed posts use this one handler, so onDestroy can cancel either of them.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        gifImageView = findViewById(R.id.gif_splash);
        background = findViewById(R.id.bk_splash);

        handler.postDelayed(new Runnable() {
            public void run() {

                // getExtras returns null when the intent carries no extras; the resulting
                // exception is caught and the flag falls back to false.
                try {
                    Constant.isFromPush = getIntent().getExtras().getBoolean("ispushnoti", false);
                } catch (Exception e) {
                    Constant.isFromPush = false;
                }
                try {
                    Constant.isFromNoti = getIntent().getExtras().getBoolean("isnoti", false);
                } catch (Exception e) {
                    Constant.isFromNoti = false;
                }

                JsonUtils jsonUtils = new JsonUtils(SplashActivity.this);
                jsonUtils.setStatusColor(getWindow());
                // Normal launches wait 4000 ms in total, while notification launches leave after
                // 3000 ms.
                if (!Constant.isFromNoti) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            openNextActivity();
                        }
                    }, 1000);
                } else {
                    openNextActivity();
                }

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving with back before the delay ends must not open the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    private void openNextActivity() {
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("login", false)) {
            // Reads back the JSON Session that LoginActivity stored alongside the login flag.
            Session s = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("data", ""), Session.class);
            if (s.active == 1) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashActivity.this, StepCodeActivity.class));
                finish();
            }
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).getString("data", "");
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();

        }
    }
}
