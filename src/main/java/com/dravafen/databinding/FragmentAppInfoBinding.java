/*
 * Binds the app info layout, whose root is a ScrollView, to public fields for three text views, a
 * LinearLayout and a button. inflate builds the tree and adds it to the parent only when asked,
 * and the constructor looks up each field once by id.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;


import com.dravafen.R;

/**
 * View binding for layout/fragment_app_info.xml, written as the view binding tool would generate it.
 */
public final class FragmentAppInfoBinding {
    private final ScrollView rootView;
    public final TextView tvVersion;
    public final TextView tvAppInfo;
    public final LinearLayout llPrivacyPolicy;
    public final TextView tvPrivacyPolicy;
    public final Button btnShare;

    private FragmentAppInfoBinding(ScrollView rootView) {
        this.rootView = rootView;
        tvVersion = rootView.findViewById(R.id.tvVersion);
        tvAppInfo = rootView.findViewById(R.id.tvAppInfo);
        llPrivacyPolicy = rootView.findViewById(R.id.llPrivacyPolicy);
        tvPrivacyPolicy = rootView.findViewById(R.id.tvPrivacyPolicy);
        btnShare = rootView.findViewById(R.id.btnShare);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentAppInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the ScrollView take layout params from
        // the container. The flag lets a caller whose container attaches the view itself skip
        // adding it.
        View root = inflater.inflate(R.layout.fragment_app_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // ClassCastException here means the layout root is not a ScrollView.
        return new FragmentAppInfoBinding((ScrollView) root);
    }
}
