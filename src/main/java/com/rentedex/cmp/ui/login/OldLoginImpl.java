package com.rentedex.cmp.ui.login;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.utils.LocalDataUtile;
import com.rentedex.cmp.ui.fragment.LoginFragment;
import com.rentedex.cmp.ui.fragment.OrgCodeFragment;

/** The login layout, with its account and organisation-code tabs. */
public class OldLoginImpl extends LinearLayout {
    private final LoginFragment accountTab = new LoginFragment(this);
    private final LoginFragment orgCodeTab = new OrgCodeFragment(this);

    public OldLoginImpl(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.login, this);
    }

    public LoginFragment getCurTab() {
        return ((RadioButton) findViewById(R.id.rb_org_code)).isChecked() ? orgCodeTab : accountTab;
    }

    /** Remembers whether the user logs in with a phone number. */
    public void saveLoginType(boolean phoneLogin) {
        LocalDataUtile.saveDataForKey("phone_login", String.valueOf(phoneLogin), false);
    }

    public boolean isPhoneLogin() {
        return Boolean.parseBoolean(LocalDataUtile.getDataForKey("phone_login"));
    }

    /** Lets the user switch tabs again once a login has ended. */
    public void dealLoginTabs() {
        setTabsEnabled(true);
    }

    public void setTabsEnabled(boolean enabled) {
        findViewById(R.id.rb_account).setEnabled(enabled);
        findViewById(R.id.rb_org_code).setEnabled(enabled);
    }

    /** Puts the current tab back as it starts: its account kept, no password, no verify code. */
    public void restoreFragment() {
        getCurTab().setAccountPassword(getCurTab().getAccount(), "");
        getCurTab().setVerifyVisible(false);
    }
}
