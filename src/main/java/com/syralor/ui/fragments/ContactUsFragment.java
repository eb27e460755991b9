/*
 * Fills the shared text page with the contact_us_text string resource, and the base class does the
 * layout.
 */
package com.syralor.ui.fragments;

import com.syralor.R;

public class ContactUsFragment extends TextPageFragment {

    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Override
    protected int getTextResource() {
        return R.string.contact_us_text;
    }
}
