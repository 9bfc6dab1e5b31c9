/*
 * Picks the app font from the stored language and applies it to views, menu items and toolbar
 * titles. Every setter and span helper goes through getTypeFace, which reads SPUtils.getLanguage
 * and loads a font file from assets on each call. A single instance is shared through getInstance.
 */
package com.dravafen.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class TypeFaceUtil {

    private static TypeFaceUtil typeFaceUtil;

    /**
     * Overwritten on every getTypeFace call, so it holds only the language of the latest call.
     */
    private String selectedLanguage;


    private TypeFaceUtil() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static TypeFaceUtil getInstance() {
        if (typeFaceUtil == null) {
            synchronized (TypeFaceUtil.class) {
                if (typeFaceUtil == null) {
                    typeFaceUtil = new TypeFaceUtil();
                }
            }
        }
        return typeFaceUtil;
    }


    /**
     * Each overload loads a fresh Typeface for the current language rather than reusing an earlier
     * one.
     */
    public void setTypeFace(Context context, TextView view) {
        Typeface type = getTypeFace(context);
        view.setTypeface(type);
    }


    public void setTypeFace(Context context, EditText view) {
        Typeface type = getTypeFace(context);
        view.setTypeface(type);
    }

    public void setTypeFace(Context context, Button view) {
        Typeface type = getTypeFace(context);
        view.setTypeface(type);
    }

    public void setTypeFace(Context context, RadioButton view) {
        Typeface type = getTypeFace(context);
        view.setTypeface(type);
    }

    /**
     * Wraps the whole current title in a CustomTypefaceSpan built with the chosen typeface;
     * SPAN_INCLUSIVE_INCLUSIVE also covers text later inserted at either end.
     */
    public void applyFontToMenuItem(Context context, MenuItem mi) {
        Typeface type = getTypeFace(context);
        SpannableString newTitle = new SpannableString(mi.getTitle());
        newTitle.setSpan(new CustomTypefaceSpan("", type), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(newTitle);
    }

    /**
     * Returns the wrapped title instead of setting it, leaving the caller to place it on the
     * toolbar.
     */
    public SpannableString applyFontToToolbar(Context context, String title) {
        Typeface type = getTypeFace(context);
        SpannableString newTitle = new SpannableString(title);
        newTitle.setSpan(new CustomTypefaceSpan("", type), 0, newTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return newTitle;
    }

    /**
     * Only Hindi gets the Mukta font; Gujarati, English and a null language all get the Gujarati
     * font file.
     */
    public Typeface getTypeFace(Context context) {
        selectedLanguage = SPUtils.getLanguage(context);
        Typeface typeface;
        if (selectedLanguage != null && selectedLanguage.equalsIgnoreCase(SPUtils.LANGUAGE_HINDI)) {
            typeface = Typeface.createFromAsset(context.getAssets(), "mukta-regular-hindi.ttf");
        } else {
            typeface = Typeface.createFromAsset(context.getAssets(), "akshar-gujarati.ttf");
        }
        return typeface;
    }
}
