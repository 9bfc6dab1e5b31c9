/*
 * Binds the list layout: a FrameLayout root with a SwipeRefreshLayout, a RecyclerView and a text
 * view. inflate makes the tree, and the constructor resolves the three views once, so callers
 * reach them through final fields.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravafen.R;

/**
 * View binding for layout/fragment_main_list.xml, written as the view binding tool would generate it.
 */
public final class FragmentMainListBinding {
    private final FrameLayout rootView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The RecyclerView is looked up from the root rather than through swipeRefreshLayout, so it is
     * found wherever it sits in the tree.
     */
    public final RecyclerView recyclerViewMainList;
    public final TextView tvLoading;

    private FragmentMainListBinding(FrameLayout rootView) {
        this.rootView = rootView;
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerViewMainList = rootView.findViewById(R.id.recyclerViewMainList);
        tvLoading = rootView.findViewById(R.id.tvLoading);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentMainListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent but not attached, so a caller whose container adds
        // it does not add it twice.
        View root = inflater.inflate(R.layout.fragment_main_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentMainListBinding((FrameLayout) root);
    }
}
