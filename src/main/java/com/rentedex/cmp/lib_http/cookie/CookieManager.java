package com.rentedex.cmp.lib_http.cookie;

import com.rentedex.cmp.lib_http.entity.SessionInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

/** The saved session of the server. */
public class CookieManager {
    public static SessionInfo getSession() {
        String jsessionId = LocalDataUtile.getDataForKey("jsessionId");
        if (jsessionId == null) {
            return null;
        }
        SessionInfo session = new SessionInfo();
        session.setJsessionId(jsessionId);
        session.setToken(LocalDataUtile.getDataForKey("token"));
        return session;
    }

    public static void setSession(SessionInfo session) {
        LocalDataUtile.saveDataForKey("jsessionId", session.getJsessionId(), true);
        LocalDataUtile.saveDataForKey("token", session.getToken(), true);
    }
}
