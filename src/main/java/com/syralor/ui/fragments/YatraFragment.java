/*
 * Fills the shared text page with the why_99_yatra_text string resource, and the base class does
 * the layout.
 */
package com.syralor.ui.fragments;

import com.syralor.R;

public class YatraFragment extends TextPageFragment {

    public static YatraFragment newInstance() {
        return new YatraFragment();
    }

    @Override
    protected int getTextResource() {
        return R.string.why_99_yatra_text;
    }
}
