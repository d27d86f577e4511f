/*
 * Only inflates activity_main; it reads nothing from the intent that starts it and keeps no state.
 */
package com.alrato.mp3.zaramusic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alrato.mp3.R;

/**
 * The app's main screen, which SplashActivity opens for an active session.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
