/*
 * Call setData before execute, because doInBackground runs on BackgroundTask's worker and
 * serialises whatever session is stored then. The parsed reply reaches the callback.
 */
package com.alrato.mp3.workers;

import android.content.Context;

import com.alrato.mp3.R;
import com.alrato.mp3.interfaces.BackgroundTaskCallBack;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.manager.BackgroundTask;
import com.google.gson.Gson;

/**
 * Posts the signed-in account to the backend's login route and returns the Session that the
 * backend keeps for it.
 */
public class LoginTask extends BackgroundTask<Session> {

    private Session session;

    public LoginTask(Context context, BackgroundTaskCallBack<Session> callBack) {
        super(context, callBack);
    }

    public void setData(Session session) {
        this.session = session;
    }

    @Override
    protected Session doInBackground() throws Exception {
        String url = getRouterBuilder(R.string.host).build(R.string.login_path);
        // The backend's reply is parsed into a new Session, not the one sent; error statuses
        // throw, and the exception reaches the callback's exception overload.
        return getNetworkManager().post(url, null, new Gson().toJson(session), Session.class);
    }
}
