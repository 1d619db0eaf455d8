package com.rentedex.cmp.ui.fragment

import android.view.View
import android.widget.TextView
import com.rentedex.cmp.R

/** A tab of the login form: its account, password and verify-code fields. */
open class LoginFragment(private val form: View) {
    private fun field(id: Int) = form.findViewById<TextView>(id)!!

    val account: String
        get() = field(R.id.et_account).text.toString()

    val password: String
        get() = field(R.id.et_password).text.toString()

    fun setAccountPassword(account: String?, password: String?) {
        field(R.id.et_account).text = account
        field(R.id.et_password).text = password
    }

    var verifyVisible: Boolean
        get() = field(R.id.et_verify_code).visibility == View.VISIBLE
        set(visible) {
            field(R.id.et_verify_code).visibility = if (visible) View.VISIBLE else View.GONE
        }
}

/** The organisation-code tab: the account is given with the organisation's code. */
class OrgCodeFragment(form: View) : LoginFragment(form)
