/*
 * Binds the settings layout: a LinearLayout root with three text views found by id. inflate builds
 * the tree and adds it to the parent only when asked, and the constructor fills the fields once.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.dravafen.R;

/**
 * View binding for layout/fragment_settings.xml, written as the view binding tool would generate it.
 */
public final class FragmentSettingsBinding {
    private final LinearLayout rootView;
    public final TextView tvSelectLanguage;
    public final TextView tvChangeFontSize;
    public final TextView tvUpdateData;

    private FragmentSettingsBinding(LinearLayout rootView) {
        // These fields are only references; any listener or text is set by whoever holds the
        // binding.
        this.rootView = rootView;
        tvSelectLanguage = rootView.findViewById(R.id.tvSelectLanguage);
        tvChangeFontSize = rootView.findViewById(R.id.tvChangeFontSize);
        tvUpdateData = rootView.findViewById(R.id.tvUpdateData);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A root other than LinearLayout makes this cast throw.
        return new FragmentSettingsBinding((LinearLayout) root);
    }
}
