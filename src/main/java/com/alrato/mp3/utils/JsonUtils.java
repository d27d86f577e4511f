/*
 * Keeps the Context only to resolve the colour resource when it tints a window's status bar.
 */
package com.alrato.mp3.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.alrato.mp3.R;

public class JsonUtils {

    private Context context;

    public JsonUtils(Context context) {
        this.context = context;
    }

    /**
     * Colours the status bar with the app's yellow.
     */
    public void setStatusColor(Window window) {
        // Without this flag the window leaves the status bar background undrawn, and the colour
        // set below has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.yellow));
    }
}
