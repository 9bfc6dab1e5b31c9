/*
 * Binds the detail layout: a FrameLayout root holding one text view and two extended floating
 * action buttons. inflate makes the tree, and the constructor looks up the three views by id once.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import com.dravafen.R;

/**
 * View binding for layout/fragment_main_detail.xml, written as the view binding tool would generate it.
 */
public final class FragmentMainDetailBinding {
    private final FrameLayout rootView;
    public final TextView tvData;
    /**
     * ExtendedFloatingActionButton comes from the Material library, so each button can show a
     * label beside its icon and be extended or shrunk by the code that holds it.
     */
    public final ExtendedFloatingActionButton fabYoutubeLink;
    public final ExtendedFloatingActionButton fabCopy;

    private FragmentMainDetailBinding(FrameLayout rootView) {
        this.rootView = rootView;
        tvData = rootView.findViewById(R.id.tvData);
        fabYoutubeLink = rootView.findViewById(R.id.fabYoutubeLink);
        fabCopy = rootView.findViewById(R.id.fabCopy);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentMainDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_main_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast requires the layout root to be a FrameLayout.
        return new FragmentMainDetailBinding((FrameLayout) root);
    }
}
