/*
 * Base for static text pages. onCreateView inflates one shared scrolling layout and sets its text
 * view from the string resource id that the subclass returns.
 */
package com.syralor.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralor.R;

/**
 * A page of static text from a string resource, in a scrolling view.
 */
public abstract class TextPageFragment extends Fragment {

    /**
     * Must return a valid string resource id, which setText resolves each time the view is
     * created.
     */
    protected abstract int getTextResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) view.findViewById(R.id.txt_page)).setText(getTextResource());
        return view;
    }
}
