/*
 * Call setData before execute; the session supplies the path argument, and the code goes in a JSON
 * body such as {"code":"C0DE"}.
 */
package com.alrato.mp3.workers;

import android.content.Context;

import com.alrato.mp3.R;
import com.alrato.mp3.interfaces.BackgroundTaskCallBack;
import com.alrato.mp3.item.Session;
import com.alrato.mp3.manager.BackgroundTask;
import com.google.gson.JsonObject;

/**
 * Puts the activation code, as typed, to the backend's validate-token route of the session's user
 * and returns the reply's status.
 */
public class PutValidateTokenTask extends BackgroundTask<Integer> {

    private Session session;
    private String code;

    public PutValidateTokenTask(Context context, BackgroundTaskCallBack<Integer> callBack) {
        super(context, callBack);
    }

    public void setData(Session session, String code) {
        this.session = session;
        this.code = code;
    }

    @Override
    protected Integer doInBackground() throws Exception {
        // The provider id fills the route's argument, so l42 gives host + users/l42/token, as
        // RouteManagerTest shows.
        String url = getRouterBuilder(R.string.host).build(R.string.validate_token_path, session.providerId);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        // Asking for Integer returns the HTTP status, e.g. 200 or 204, instead of parsing the
        // reply body.
        return getNetworkManager().put(url, null, body.toString(), Integer.class);
    }
}
