package com.rentedex.cmp.m3_base.db.manager.userinfo.entity;

/** The signed-in user; the login name is kept encoded. */
public class UserInfo {
    private final String loginName;
    private String userPassword;
    private final String phoneNumber;
    private final String userName;

    public UserInfo(String loginName, String userPassword, String phoneNumber, String userName) {
        this.loginName = loginName;
        this.userPassword = userPassword;
        this.phoneNumber = phoneNumber;
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserName() {
        return userName;
    }
}
