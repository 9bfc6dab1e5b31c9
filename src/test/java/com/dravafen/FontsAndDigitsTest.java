/*
 * Checks four things: that TypeFaceUtil picks the font by saved language, that NumberUtils
 * rewrites digits in the saved language's script, that SPUtils.isSupported tells whether text
 * draws any glyph, and that MainActivity puts the saved language back after a configuration
 * change. Robolectric gives each test fresh preferences, so assertions made before any language is
 * set see the default.
 */
package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.MenuItem;

import com.dravafen.main.MainActivity;
import com.dravafen.utils.CustomTypefaceSpan;
import com.dravafen.utils.NumberUtils;
import com.dravafen.utils.SPUtils;
import com.dravafen.utils.TypeFaceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.Locale;

public class FontsAndDigitsTest extends AppTestSupport {

    private final TypeFaceUtil fonts = TypeFaceUtil.getInstance();

    private static String fontFile(Typeface typeface) {
        // Robolectric's legacy typeface shadow keeps the font's asset path as its family name, so
        // callers check the file name with endsWith.
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /** The font the whole of this text is drawn in. */
    private static String drawnIn(CharSequence text) {
        CustomTypefaceSpan[] spans = ((Spanned) text).getSpans(0, text.length(), CustomTypefaceSpan.class);
        // There must be exactly one span, covering the text from start to end. Drawing with it on
        // a fresh paint then gives the font it sets.
        assertEquals(1, spans.length);
        assertEquals(text.length(), ((Spanned) text).getSpanEnd(spans[0]) - ((Spanned) text).getSpanStart(spans[0]));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        return fontFile(paint.getTypeface());
    }

    @Test
    public void hindiHasItsOwnFontAndEveryOtherLanguageTheGujaratiOne() {
        SPUtils.setHindiLanguage(context);
        assertTrue(fontFile(fonts.getTypeFace(context)).endsWith("mukta-regular-hindi.ttf"));
        MenuItem item = new RoboMenuItem(context).setTitle("Search");
        fonts.applyFontToMenuItem(context, item);
        assertTrue(drawnIn(item.getTitle()).endsWith("mukta-regular-hindi.ttf"));

        // English has no font of its own, so the toolbar title gets the Gujarati font while its
        // text stays unchanged.
        SPUtils.setEnglishLanguage(context);
        SpannableString title = fonts.applyFontToToolbar(context, "Home");
        assertEquals("Home", title.toString());
        assertTrue(drawnIn(title).endsWith("akshar-gujarati.ttf"));
        SPUtils.setGujaratiLanguage(context);
        assertTrue(fontFile(fonts.getTypeFace(context)).endsWith("akshar-gujarati.ttf"));
    }

    @Test
    public void numbersTakeTheDigitsOfTheSavedLanguage() {
        // No language is saved yet, so the default turns 1234567890 into Gujarati digits.
        assertEquals("૧૨૩૪૫૬૭૮૯૦", NumberUtils.getRegionalNumber(context, "1234567890"));
        SPUtils.setHindiLanguage(context);
        assertEquals("१२३४५६७८९०", NumberUtils.getRegionalNumber(context, "1234567890"));
        SPUtils.setEnglishLanguage(context);
        // English leaves the digits as they are.
        assertEquals("1024", NumberUtils.getRegionalNumber(context, "1024"));
    }

    /**
     * Native graphics mode makes glyphs really measured. A lone space and an empty string both
     * report false.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void isSupportedTellsWhetherTheTextDrawsAnything() {
        assertTrue(SPUtils.isSupported(context, "જૈન"));
        assertTrue(SPUtils.isSupported(context, "जैन"));
        assertFalse(SPUtils.isSupported(context, " "));
        assertFalse(SPUtils.isSupported(context, ""));
    }

    @Test
    public void aConfigurationChangeAppliesTheSavedLanguageAgain() {
        SPUtils.setHindiLanguage(context);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A copy of the current configuration with the locale switched to English, as a system
        // change would send it.
        Configuration system = new Configuration(controller.get().getResources().getConfiguration());
        system.setLocale(Locale.ENGLISH);
        controller.configurationChange(system);
        // The activity's resources still report Hindi after the change.
        assertEquals("hi", controller.get().getResources().getConfiguration().locale.getLanguage());
    }
}
