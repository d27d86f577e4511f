/*
 * Runs one Worker that succeeds and one that throws. Checks that the result and the exact
 * exception reach the callback on the main looper, whether the callback is the context itself or
 * passed separately.
 */
package com.alrato.mp3.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.alrato.mp3.MainLooper;
import com.alrato.mp3.interfaces.BackgroundTaskCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    /** Records what reaches it, and whether it came on the UI thread. */
    public static class CallbackActivity extends Activity implements BackgroundTaskCallBack<String> {
        final List<Object> received = new ArrayList<>();

        @Override
        public void runOnUIThread(String data) {
            // A call off the main looper records a marker string instead, so the later equality
            // checks fail.
            received.add(Looper.myLooper() == Looper.getMainLooper() ? data : "off the UI thread");
        }

        @Override
        public void runOnUIThread(Exception e) {
            received.add(Looper.myLooper() == Looper.getMainLooper() ? e : "off the UI thread");
        }
    }

    /**
     * One shared instance lets assertSame prove that the thrown object itself, not a wrapper, is
     * delivered.
     */
    private static final IllegalStateException FAILURE = new IllegalStateException("failed");

    private static class Worker extends BackgroundTask<String> {
        private final boolean fails;
        /**
         * Set on the worker thread and read on the test thread, hence volatile.
         */
        private volatile Thread thread;

        Worker(Activity context, boolean fails) {
            // Here the context itself receives the outcome, as the first test checks.
            super(context);
            this.fails = fails;
        }

        Worker(Activity context, BackgroundTaskCallBack<String> callBack, boolean fails) {
            super(context, callBack);
            this.fails = fails;
        }

        @Override
        protected String doInBackground() {
            thread = Thread.currentThread();
            if (fails) {
                throw FAILURE;
            }
            return "done";
        }
    }

    /**
     * The factory maps the fails flag to a new Worker, which lets each test pick a constructor.
     */
    private static void runBoth(Function<Boolean, Worker> worker, List<Object> received) throws InterruptedException {
        Worker done = worker.apply(false);
        done.execute();
        MainLooper.idleUntil(() -> received.size() == 1);
        // The worker thread must end after delivering its result, before the failing worker
        // starts.
        done.thread.join(5000);
        assertFalse(done.thread.isAlive());
        worker.apply(true).execute();
        // Waiting for two entries fixes the order: result first, exception second.
        MainLooper.idleUntil(() -> received.size() == 2);
        assertEquals("done", received.get(0));
        assertSame(FAILURE, received.get(1));
    }

    @Test
    public void resultAndExceptionReachTheContextThatIsTheCallbackOnTheUiThread() throws Exception {
        CallbackActivity activity = Robolectric.setupActivity(CallbackActivity.class);
        runBoth(fails -> new Worker(activity, fails), activity.received);
    }

    @Test
    public void resultAndExceptionReachAGivenCallbackOnTheUiThread() throws Exception {
        CallbackActivity activity = Robolectric.setupActivity(CallbackActivity.class);
        CallbackActivity given = new CallbackActivity();
        runBoth(fails -> new Worker(activity, given, fails), given.received);
        // A separately given callback takes everything; the activity context gets nothing.
        assertEquals(0, activity.received.size());
    }
}
