/*
 * Binds one list row layout: a LinearLayout root with three text views. The constructor looks each
 * up once, which saves repeated findViewById calls each time the row is rebound.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.dravafen.R;

/**
 * View binding for layout/layout_list_item.xml, written as the view binding tool would generate it.
 */
public final class LayoutListItemBinding {
    private final LinearLayout rootView;
    public final TextView tvNumber;
    public final TextView tvName;
    public final TextView tvDetails;

    private LayoutListItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvNumber = rootView.findViewById(R.id.tvNumber);
        tvName = rootView.findViewById(R.id.tvName);
        tvDetails = rootView.findViewById(R.id.tvDetails);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // For a RecyclerView row, parent is the list and attachToParent must be false, because the
        // RecyclerView adds the row itself. Passing parent still gives the row the list's layout
        // params.
        View root = inflater.inflate(R.layout.layout_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutListItemBinding((LinearLayout) root);
    }
}
