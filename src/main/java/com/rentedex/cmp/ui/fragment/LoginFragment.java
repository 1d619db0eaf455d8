package com.rentedex.cmp.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.rentedex.cmp.R;

/** A tab of the login form: its account, password and verify-code fields. */
public class LoginFragment {
    private final View form;

    public LoginFragment(View form) {
        this.form = form;
    }

    public String getAccount() {
        return ((TextView) form.findViewById(R.id.et_account)).getText().toString();
    }

    public String getPassword() {
        return ((TextView) form.findViewById(R.id.et_password)).getText().toString();
    }

    public void setAccountPassword(String account, String password) {
        ((TextView) form.findViewById(R.id.et_account)).setText(account);
        ((TextView) form.findViewById(R.id.et_password)).setText(password);
    }

    public boolean getVerifyVisible() {
        return form.findViewById(R.id.et_verify_code).getVisibility() == View.VISIBLE;
    }

    public void setVerifyVisible(boolean visible) {
        form.findViewById(R.id.et_verify_code).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
