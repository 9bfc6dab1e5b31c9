/*
 * Binds the dashboard header layout, whose root is a single TextView, and hands that view out
 * through getRoot after inflating it with the same attach rule as the other bindings.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dravafen.R;

/**
 * View binding for layout/dashboard_list_header.xml, written as the view binding tool would generate it.
 */
public final class DashboardListHeaderBinding {
    private final TextView rootView;
    public final TextView tvAppName;

    private DashboardListHeaderBinding(TextView rootView) {
        this.rootView = rootView;
        // On a view that is not a ViewGroup, findViewById matches only the view itself, so
        // tvAppName is either the root or null.
        tvAppName = rootView.findViewById(R.id.tvAppName);
    }

    public TextView getRoot() {
        return rootView;
    }

    public static DashboardListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dashboard_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DashboardListHeaderBinding((TextView) root);
    }
}
