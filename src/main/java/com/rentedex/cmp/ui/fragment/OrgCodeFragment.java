package com.rentedex.cmp.ui.fragment;

import android.view.View;

/** The organisation-code tab: the account is given with the organisation's code. */
public class OrgCodeFragment extends LoginFragment {
    public OrgCodeFragment(View form) {
        super(form);
    }
}
