/*
 * Runs a login against a server for one account and password. login first clears the web view's
 * cookies. If a different server is already saved, it asks the listener before switching. It then
 * posts the credentials from a background thread and reports back on the main thread. A successful
 * answer's data object is kept in result, which sysCookie and doAfterLogin read later, so both
 * depend on an earlier successful login unless doAfterLogin is given its own data.
 */
package com.rentedex.cmp.manager.user;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.cmpex.CMPErrorCode;
import com.rentedex.cmp.common.utils.safe.AndroidDesUtil;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;
import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.entity.CMPResultCallback;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class LoginUtile {
    private final Context context;
    private final String server;
    private final String account;
    private final String password;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The data object of the last successful answer; it is null before such an answer, or when the
     * answer had no data.
     */
    private JSONObject result;

    /**
     * The listener gets onIntercept and onFinishIntercept around the server question, then either
     * onError, or onLoginInterfaceSuccess followed by onSuccess.
     */
    public abstract static class LoginListener {
        public boolean isAuto;

        protected abstract void onLoginInterfaceSuccess();

        public abstract void onServerChange(CMPResultCallback<Boolean> callback);

        public abstract void onSuccess();

        public abstract void onError(CMPErrorCode errorMsg);

        public abstract CordovaWebView onGetWebView();

        public abstract void onIntercept();

        public abstract void onFinishIntercept();
    }

    public LoginUtile(Context context, String server, String account, String password) {
        this.context = context;
        this.server = server;
        this.account = account;
        this.password = password;
    }

    /** Called on the UI thread; a changed server is used once the listener agrees, else the login ends with -10086. */
    public void login(LoginListener listener) {
        CordovaWebView webView = listener.onGetWebView();
        if (webView != null) {
            webView.getCookieManager().clearCookies();
        }
        String savedServer = LocalDataUtile.getDataForKey("server");
        // With no saved server, or the same one, the login goes on without asking.
        if (savedServer == null || savedServer.equals(server)) {
            useServer(listener);
            return;
        }
        listener.onIntercept();
        listener.onServerChange(new CMPResultCallback<Boolean>() {
            public void onSuccess(Boolean change) {
                listener.onFinishIntercept();
                if (change) {
                    useServer(listener);
                } else {
                    // -10086 marks a declined server change; its message and detail are empty.
                    listener.onError(new CMPErrorCode(-10086, "", ""));
                }
            }

            public void onError(CMPErrorCode errorMsg) {
                listener.onFinishIntercept();
                listener.onError(errorMsg);
            }
        });
    }

    private void useServer(LoginListener listener) {
        // The server is saved before the request is sent, so it stays saved even if the login then
        // fails.
        LocalDataUtile.saveDataForKey("server", server, true);
        // Builds a URL-encoded form body from the query part of an otherwise empty URI, for
        // example account=a%20b&password=x.
        String body = new Uri.Builder().appendQueryParameter("account", account)
                .appendQueryParameter("password", password).build().getEncodedQuery();
        new Thread(() -> {
            // request reports a missing network or a failed connection as JSON codes, so these
            // errors reach the same code check as server answers.
            JSONObject answer = ConnectionManager.request(context, server + "/login", body);
            mainHandler.post(() -> {
                // optInt gives 0 when code is missing, so an answer without a code counts as a
                // success.
                if (answer.optInt("code") != 0) {
                    listener.onError(new CMPErrorCode(answer.optInt("code"), answer.optString("message"), answer.optString("detail")));
                    return;
                }
                // result is set before onLoginInterfaceSuccess runs, because sysCookie, which the
                // listener may call from there, reads it.
                result = answer.optJSONObject("data");
                listener.onLoginInterfaceSuccess();
                listener.onSuccess();
            });
        }).start();
    }

    public void sysCookie(CordovaWebView webView, CMPResultCallback<Boolean> callback) {
        if (webView == null) {
            callback.onError(new CMPErrorCode(-1, "no web view", ""));
            return;
        }
        // The session id from the kept result goes in as a JSESSIONID cookie for the server's URL;
        // result must have been set by a successful login.
        webView.getCookieManager().setCookie(server, "JSESSIONID=" + result.optString("session"));
        callback.onSuccess(true);
    }

    public void doAfterLogin(JSONObject data, boolean offline, boolean savePassword) {
        // Data that is passed in takes the place of the kept result; one of the two must be
        // non-null.
        JSONObject user = data == null ? result : data;
        LocalDataUtile.saveDataForKey("account", account, true);
        // The login name is stored DES-encoded. The password is kept only when savePassword is
        // set; otherwise it is stored empty.
        CMPUserInfoManager.setUserInfo(new UserInfo(AndroidDesUtil.encode(account), savePassword ? password : "",
                user.optString("phone"), user.optString("name")));
        // An offline login leaves the saved session as it was.
        if (!offline) {
            SessionInfo session = new SessionInfo();
            session.setJsessionId(user.optString("session"));
            session.setToken(user.optString("token"));
            CookieManager.setSession(session);
        }
    }
}
