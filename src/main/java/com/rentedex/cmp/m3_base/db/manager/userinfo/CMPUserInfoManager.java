/*
 * Stores the signed-in user's four fields as separate preference entries and reads them back into
 * a UserInfo.
 */
package com.rentedex.cmp.m3_base.db.manager.userinfo;

import com.rentedex.cmp.m3_base.db.manager.userinfo.entity.UserInfo;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;

public class CMPUserInfoManager {
    /** The saved user, or null before the first login. */
    public static UserInfo getUserInfo() {
        // The saved login name alone decides whether there is a user. The password, phone number
        // and name may still come back null.
        String loginName = LocalDataUtile.getDataForKey("loginName");
        return loginName == null ? null : new UserInfo(loginName, LocalDataUtile.getDataForKey("userPassword"),
                LocalDataUtile.getDataForKey("phoneNumber"), LocalDataUtile.getDataForKey("userName"));
    }

    public static void setUserInfo(UserInfo user) {
        // Each field is committed on its own, so a failure partway can leave some fields updated
        // and others not.
        LocalDataUtile.saveDataForKey("loginName", user.getLoginName(), true);
        LocalDataUtile.saveDataForKey("userPassword", user.getUserPassword(), true);
        LocalDataUtile.saveDataForKey("phoneNumber", user.getPhoneNumber(), true);
        LocalDataUtile.saveDataForKey("userName", user.getUserName(), true);
    }
}
