/*
 * Binds the dashboard layout, whose root is a RecyclerView, inflating it with the shared attach
 * rule and exposing both the root and the recyclerViewDashboard lookup.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dravafen.R;

/**
 * View binding for layout/fragment_dashboard.xml, written as the view binding tool would generate it.
 */
public final class FragmentDashboardBinding {
    private final RecyclerView rootView;
    public final RecyclerView recyclerViewDashboard;

    private FragmentDashboardBinding(RecyclerView rootView) {
        this.rootView = rootView;
        // findViewById checks the view it is called on before its children. If the root carries
        // this id, the field is the root itself; otherwise it is found among the children or is
        // null.
        recyclerViewDashboard = rootView.findViewById(R.id.recyclerViewDashboard);
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static FragmentDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentDashboardBinding((RecyclerView) root);
    }
}
