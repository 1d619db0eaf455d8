package com.rentedex.cmp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rentedex.cmp.R;
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager;

/** The main screen: who is signed in, and whether offline. */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView signedIn = new TextView(this);
        int text = getIntent().getBooleanExtra("offline", false) ? R.string.signed_in_offline : R.string.signed_in;
        signedIn.setText(getString(text, CMPUserInfoManager.getUserInfo().getUserName()));
        setContentView(signedIn);
    }
}
