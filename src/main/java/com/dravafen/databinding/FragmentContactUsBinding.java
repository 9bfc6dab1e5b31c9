/*
 * Binds the contact layout: a ScrollView holding two LinearLayout groups of EditText fields with a
 * send button each, a Spinner in the second group, and the tvClick label. inflate builds the tree
 * and the constructor resolves each field by id once, so later code reads the views without
 * further lookups.
 */
package com.dravafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;


import com.dravafen.R;

/**
 * View binding for layout/fragment_contact_us.xml, written as the view binding tool would generate it.
 */
public final class FragmentContactUsBinding {
    private final ScrollView rootView;
    public final TextView tvClick;
    /**
     * The group containers are bound apart from their inputs, so a whole form can be shown or
     * hidden through one view.
     */
    public final LinearLayout feedbackGroup;
    public final EditText etTitle;
    public final EditText etFeedback;
    public final Button btnFeedbackSend;
    public final LinearLayout dataGroup;
    public final Spinner spinnerType;
    public final EditText etName;
    public final EditText etData;
    public final Button btnDataSend;

    private FragmentContactUsBinding(ScrollView rootView) {
        this.rootView = rootView;
        tvClick = rootView.findViewById(R.id.tvClick);
        feedbackGroup = rootView.findViewById(R.id.feedbackGroup);
        etTitle = rootView.findViewById(R.id.etTitle);
        etFeedback = rootView.findViewById(R.id.etFeedback);
        btnFeedbackSend = rootView.findViewById(R.id.btnFeedbackSend);
        dataGroup = rootView.findViewById(R.id.dataGroup);
        spinnerType = rootView.findViewById(R.id.spinnerType);
        etName = rootView.findViewById(R.id.etName);
        etData = rootView.findViewById(R.id.etData);
        btnDataSend = rootView.findViewById(R.id.btnDataSend);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentContactUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. The view is added to it just when attachToParent is
        // true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_contact_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentContactUsBinding((ScrollView) root);
    }
}
