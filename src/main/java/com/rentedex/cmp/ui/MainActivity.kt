/*
 * Shows one text line with the stored user's name, in the offline wording when the intent's
 * "offline" extra is true.
 */
package com.rentedex.cmp.ui

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.rentedex.cmp.R
import com.rentedex.cmp.m3_base.db.manager.userinfo.CMPUserInfoManager

/** The main screen: who is signed in, and whether offline. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = if (intent.getBooleanExtra("offline", false)) R.string.signed_in_offline else R.string.signed_in
        // The !! throws unless user info is already stored.
        setContentView(TextView(this).apply { setText(getString(text, CMPUserInfoManager.getUserInfo()!!.userName)) })
    }
}
