/*
 * Keeps the session id and token as two local preference entries.
 */
package com.rentedex.cmp.lib_http.cookie

import com.rentedex.cmp.lib_http.entity.SessionInfo
import com.rentedex.cmp.m3_base.utils.LocalDataUtile

/** The saved session of the server. */
object CookieManager {
    /**
     * Without a saved session id there is no session, even if a token is saved.
     */
    @JvmStatic
    fun getSession(): SessionInfo? = LocalDataUtile.getDataForKey("jsessionId")?.let {
        SessionInfo().apply {
            jsessionId = it
            token = LocalDataUtile.getDataForKey("token")
        }
    }

    @JvmStatic
    fun setSession(session: SessionInfo) {
        // Both values are written synchronously, one after the other.
        LocalDataUtile.saveDataForKey("jsessionId", session.jsessionId, true)
        LocalDataUtile.saveDataForKey("token", session.token, true)
    }
}
