/*
 * A TypefaceSpan that applies a given Typeface object instead of looking one up by family name.
 */
package com.dravafen.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

/**
 * Draws and measures the spanned text in the given typeface.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    /**
     * Setting the typeface replaces any style an earlier span put on the paint. Doing the same in
     * both draw and measure keeps the measured width matching the drawn glyphs.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        paint.setTypeface(newType);
    }
}
