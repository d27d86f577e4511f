/*
 * Builds URLs by joining two string resources, a host and a path, then filling their format
 * placeholders with args in the default locale.
 */
package com.alrato.mp3.utils;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class RouteManager {

    private static final String TAG = RouteManager.class.getSimpleName();

    private Context context;
    private int hostId;

    public RouteManager(Context context) {
        this.context = context;
    }

    /**
     * Call setHostId first. Any failure, such as a missing resource or a bad format, is logged and
     * returns an empty string.
     */
    public String build(int path, Object... args) {

        try {

            String url = context.getString(hostId)
                    +
                    context.getString(path);

            String formattedUrl = String.format(Locale.getDefault(), url, args);

            Log.w(TAG, formattedUrl);

            return formattedUrl;

        } catch (Exception ex) {
            Log.e(TAG, "error", ex);
        }

        return "";
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }
}
