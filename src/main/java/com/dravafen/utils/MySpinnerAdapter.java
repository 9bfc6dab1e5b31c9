/*
 * ArrayAdapter of strings whose closed and drop-down views both use the typeface TypeFaceUtil
 * picks for the stored language.
 */
package com.dravafen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Loaded once in the constructor, so this adapter does not see a language change made later.
     */
    private Typeface typeface;

    public MySpinnerAdapter(Context context, int resource, List<String> list) {
        super(context, resource, list);
        typeface = TypeFaceUtil.getInstance().getTypeFace(context);

    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast needs the layout resource given to the constructor to have a TextView at its
        // root.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(typeface);
        return view;
    }
}
