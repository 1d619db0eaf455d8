package com.rentedex.cmp.lib_http.entity;

public class SessionInfo {
    private String jsessionId;
    private String token;

    public String getJsessionId() {
        return jsessionId;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
