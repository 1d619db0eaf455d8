package com.rentedex.cmp.utiles;

import android.app.Activity;

import com.rentedex.cmp.common.utils.StringUtils;
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper;
import com.rentedex.cmp.lib_http.cookie.CookieManager;
import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.manager.ConnectionManager;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

import org.json.JSONObject;

/** Asks the server whether the saved session token is still good. */
public class CheckAuthUtil {
    public interface CallBack {
        void onSuccess();

        /** errorType: the server's code, or 0 when there is no saved token. */
        void onFailed(int errorType);

        boolean needDismissWhenSuccess();
    }

    public static void checkAuth(Activity activity, OrderedDialogWrapper.OnDismissListener dismissListener, CallBack callBack) {
        SessionInfo session = CookieManager.getSession();
        String token = session == null ? null : session.getToken();
        new Thread(() -> {
            JSONObject answer = StringUtils.isEmpty(token) ? new JSONObject()
                    : ConnectionManager.request(activity, LocalDataUtile.getDataForKey("server") + "/auth", "token=" + token);
            activity.runOnUiThread(() -> {
                if (!answer.has("code") || answer.optInt("code") != 0) {
                    callBack.onFailed(answer.optInt("code"));
                    return;
                }
                if (callBack.needDismissWhenSuccess()) {
                    dismissListener.notifyDismiss();
                }
                callBack.onSuccess();
            });
        }).start();
    }
}
