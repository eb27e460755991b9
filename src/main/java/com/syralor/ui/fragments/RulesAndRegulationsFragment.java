/*
 * Fills the shared text page with the rules_and_regulations_text string resource, and the base
 * class inflates the layout.
 */
package com.syralor.ui.fragments;

import com.syralor.R;

public class RulesAndRegulationsFragment extends TextPageFragment {

    public static RulesAndRegulationsFragment newInstance() {
        return new RulesAndRegulationsFragment();
    }

    @Override
    protected int getTextResource() {
        return R.string.rules_and_regulations_text;
    }
}
