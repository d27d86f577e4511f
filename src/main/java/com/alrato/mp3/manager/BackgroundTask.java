package com.alrato.mp3.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alrato.mp3.interfaces.BackgroundTaskCallBack;
import com.alrato.mp3.utils.RouteManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs as a Runnable on an executor through execute(), not through Thread.start(); run() holds the
 * whole task.
 */
public abstract class BackgroundTask<T> extends Thread {

    private static final String TAG = "BackgroundTask";

    private ExecutorService _executor;
    private Context _context;
    private BackgroundTaskCallBack<T> _callBack;

    /**
     * Default constructor will fetch your calling context as your callback if
     * the calling context implement BackgroundTaskCallBack
     *
     * @param context
     */
    protected BackgroundTask(Context context) {
        _context = context;

        try {
            if (_context instanceof BackgroundTaskCallBack) {
                // The cast is unchecked, so a context whose callback uses a different T only fails
                // when a result is delivered.
                _callBack = (BackgroundTaskCallBack<T>) _context;
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Same as above constructor. The only different is that you can specify a
     * callback to use to BackgroundTask
     *
     * @param context
     * @param callBack
     */
    protected BackgroundTask(Context context, BackgroundTaskCallBack<T> callBack) {
        _context = context;
        _callBack = callBack;
    }

    /**
     * Get a new instance of network manager from the context
     *
     * @return
     */
    protected NetworkManager getNetworkManager() {
        return new NetworkManager(_context);
    }

    protected RouteManager getRouterBuilder(int hostId) {
        RouteManager builder = new RouteManager(_context);
        builder.setHostId(hostId);
        return builder;
    }

    /**
     * Execute method. You must override doInBackground() to do background task
     * but not this run() method
     */
    @Override
    public void run() {
        try {
            Log.w(TAG, "background begin");
            T result = doInBackground();
            notify(result);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
            // A failure reaches the callback through the Exception overload.
            notify(e);
        } finally {
            // On either path, only an executor made by execute() is shut down here.
            releaseExecutor();
        }
    }

    /**
     * You must override to do your own background work
     *
     * @throws Exception
     */
    protected abstract T doInBackground() throws Exception;

    /**
     * Notify the caller back with the result or exception
     *
     * @param result
     * @param <R>
     */
    private <R> void notify(final R result) {
        try {
            Log.w(TAG, "background finished");
            // Results reach the callback only when the context is an Activity; any other context
            // gets no notification.
            if (_context instanceof Activity) {

                // Always run in the main UI thread
                ((Activity) _context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A result that is itself an Exception is also routed to the Exception
                        // overload.
                        boolean isException = result instanceof Exception;
                        // The callback is read on the UI thread, so setCallBack() still takes
                        // effect if called before delivery.
                        if (getCallBack() != null) {
                            if (isException) {
                                getCallBack().runOnUIThread((Exception) result);
                            } else {
                                getCallBack().runOnUIThread((T) result);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Release the executor
     */
    private void releaseExecutor() {
        if (_executor != null) {
            _executor.shutdownNow();
            _executor = null;
        }
    }

    /**
     * Simple execute thread
     */
    public void execute() {
        _executor = Executors.newSingleThreadExecutor();
        _executor.execute(this);
    }

    /**
     * Execute itself for background task
     *
     * @param executor
     */
    public void execute(ExecutorService executor) {
        // A null executor is ignored, and the task never runs.
        if (executor == null)
            return;
        // The caller's executor is not stored, so this class never shuts it down.
        executor.execute(this);
    }

    /**
     * Set BackgroundTask callback
     *
     * @param callback
     */
    public void setCallBack(BackgroundTaskCallBack<T> callback) {
        _callBack = callback;
    }

    public Context getContext() {
        return this._context;
    }

    public BackgroundTaskCallBack<T> getCallBack() {
        if (_callBack == null && _context instanceof BackgroundTaskCallBack) {
            _callBack = (BackgroundTaskCallBack<T>) _context;
        }
        return _callBack;
    }
}
