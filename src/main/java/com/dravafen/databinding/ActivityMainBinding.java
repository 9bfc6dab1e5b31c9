/*
 * Holds typed references to the views of the main activity layout, looked up once when the binding
 * is made. A caller builds it through one of the static inflate methods, which inflate the view
 * tree and pass its LinearLayout root to the private constructor. The constructor then fills each
 * public field by id. getRoot returns the tree for setContentView or for a parent.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dravafen.R;

/**
 * View binding for layout/activity_main.xml, written as the view binding tool would generate it.
 */
public final class ActivityMainBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final Toolbar searchtoolbar;
    public final RelativeLayout rlUpdateLayout;
    public final TextView tvUpdate;
    public final FrameLayout frameLayout;
    public final LinearLayout bottomNavigationBar;
    public final TextView menuDashboard;
    public final TextView menuContactUs;
    public final TextView menuInfo;
    public final TextView menuSettings;

    /**
     * Each lookup searches the whole tree under rootView. An id absent from the layout leaves its
     * field null, and nothing here checks for that.
     */
    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = rootView.findViewById(R.id.toolbar);
        searchtoolbar = rootView.findViewById(R.id.searchtoolbar);
        rlUpdateLayout = rootView.findViewById(R.id.rlUpdateLayout);
        tvUpdate = rootView.findViewById(R.id.tvUpdate);
        frameLayout = rootView.findViewById(R.id.frameLayout);
        bottomNavigationBar = rootView.findViewById(R.id.bottomNavigationBar);
        menuDashboard = rootView.findViewById(R.id.menuDashboard);
        menuContactUs = rootView.findViewById(R.id.menuContactUs);
        menuInfo = rootView.findViewById(R.id.menuInfo);
        menuSettings = rootView.findViewById(R.id.menuSettings);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container until it is attached
        // somewhere.
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed even when not attaching, so the inflater can build the root's
        // layout params from it; attaching is done by hand below. With attachToParent true, parent
        // must not be null.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        return new ActivityMainBinding((LinearLayout) root);
    }
}
