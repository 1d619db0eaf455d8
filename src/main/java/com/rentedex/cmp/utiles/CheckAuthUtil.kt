/*
 * Checks the saved session token against the server's /auth endpoint on a background thread, then
 * reports on the UI thread: a missing token or a reply without code 0 goes to onFailed, and
 * otherwise the dismiss listener may be notified before onSuccess.
 */
package com.rentedex.cmp.utiles

import android.app.Activity
import com.rentedex.cmp.common.view.ordereddialog.OrderedDialogWrapper
import com.rentedex.cmp.lib_http.cookie.CookieManager
import com.rentedex.cmp.m3_base.manager.ConnectionManager
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import org.json.JSONObject

/** Asks the server whether the saved session token is still good. */
object CheckAuthUtil {
    interface CallBack {
        fun onSuccess()

        /** errorType: the server's code, or 0 when there is no saved token. */
        fun onFailed(errorType: Int)

        fun needDismissWhenSuccess(): Boolean
    }

    @JvmStatic
    fun checkAuth(activity: Activity, dismissListener: OrderedDialogWrapper.OnDismissListener, callBack: CallBack) {
        val token = CookieManager.getSession()?.token
        Thread {
            // With no token the empty JSON object has no "code", so onFailed gets optInt's default
            // of 0.
            val answer = if (token.isNullOrEmpty()) JSONObject()
            else ConnectionManager.request(activity, LocalDataUtile.getDataForKey("server") + "/auth", "token=$token")
            activity.runOnUiThread {
                if (!answer.has("code") || answer.optInt("code") != 0) {
                    callBack.onFailed(answer.optInt("code"))
                    return@runOnUiThread
                }
                // The dismiss notice always comes before onSuccess runs.
                if (callBack.needDismissWhenSuccess()) {
                    dismissListener.notifyDismiss()
                }
                callBack.onSuccess()
            }
        }.start()
    }
}
