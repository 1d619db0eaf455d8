package com.rentedex.cmp.ui.login

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import com.rentedex.cmp.R
import com.rentedex.cmp.m3_base.utils.LocalDataUtile
import com.rentedex.cmp.ui.fragment.LoginFragment
import com.rentedex.cmp.ui.fragment.OrgCodeFragment

/** The login layout, with its account and organisation-code tabs. */
class OldLoginImpl(context: Context) : LinearLayout(context) {
    private val accountTab = LoginFragment(this)
    private val orgCodeTab = OrgCodeFragment(this)

    init {
        orientation = VERTICAL
        inflate(context, R.layout.login, this)
    }

    private fun tab(id: Int) = findViewById<RadioButton>(id)!!

    val curTab: LoginFragment
        get() = if (tab(R.id.rb_org_code).isChecked) orgCodeTab else accountTab

    fun saveLoginType(phoneLogin: Boolean) = LocalDataUtile.saveDataForKey("phone_login", phoneLogin.toString(), false)

    fun isPhoneLogin() = LocalDataUtile.getDataForKey("phone_login").toBoolean()

    /** Lets the user switch tabs again once a login has ended. */
    fun dealLoginTabs() = setTabsEnabled(true)

    fun setTabsEnabled(enabled: Boolean) {
        tab(R.id.rb_account).isEnabled = enabled
        tab(R.id.rb_org_code).isEnabled = enabled
    }

    /** Puts the current tab back as it starts: its account kept, no password, no verify code. */
    fun restoreFragment() {
        curTab.setAccountPassword(curTab.account, "")
        curTab.verifyVisible = false
    }
}
