/*
 * Reads and writes app settings in one private SharedPreferences file: first-run flags, language,
 * font size, notification values and a token. Setting a language first changes the locale of the
 * context's resources and then stores the code. NumberUtils and TypeFaceUtil read that code back
 * through getLanguage. The class also holds asset-loading helpers and a check that draws text on a
 * bitmap to see whether any pixel changes.
 */
package com.dravafen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class SPUtils {

    /**
     * Language codes used both to build a Locale and as the stored value that getLanguage returns.
     */
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_GUJARATI = "gu";
    public static final String LANGUAGE_HINDI = "hi";
    // Text sizes (sp) of the font size sheet; Medium when none is stored
    public static final int FONT_SIZE_SMALL = 14;
    public static final int FONT_SIZE_MEDIUM = 18;
    public static final int FONT_SIZE_LARGE = 22;
    public static final int FONT_SIZE_VERY_LARGE = 26;
    /**
     * Name of the preferences file that every getter and setter here uses.
     */
    private static final String SP_CHECK = "check";
    private static final String LANGUAGE_SET = "language";
    private static final String IS_FIRST_TIME_APP_INSTALLED = "isFirstTimeAppInstalled";
    private static final String IS_FIRST_TIME_KEY = "isFirstTime";
    private static final String NOTIFICATION_KEY = "notificationKey";
    private static final String NOTIFICATION_DOWNLOAD = "notificationDownload";
    private static final String FCM_TOKEN = "firebaseToken";
    private static final String FONT_SIZE = "fontSize";


    /**
     * Each call looks up the file by the same name, so a value written through one context is read
     * through another.
     */
    private static SharedPreferences getSharedPreference(final Context context) {
        return context.getSharedPreferences(SP_CHECK, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true until setFirstTime stores a value under the suffixed key.
     */
    public static boolean ifFirstTime(final Context context) {
        return getSharedPreference(context).getBoolean(getFirstTimeKey(IS_FIRST_TIME_KEY), true);
    }

    public static void setFirstTime(final Context context, boolean firstTime) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getFirstTimeKey(IS_FIRST_TIME_KEY), firstTime);
        editor.apply();
    }

    /**
     * Appends 33 to the key, giving 'isFirstTime33'. Changing the suffix would leave the stored
     * flag unread, so ifFirstTime would report true again.
     */
    private static String getFirstTimeKey(String key) {
        return String.format("%s%s", key, 33);
    }

    /**
     * Defaults to true; setFirstTimeAppInstalled is its only writer and always stores false, so
     * through this class the flag never returns to true.
     */
    public static boolean isFirstTimeAppInstalled(final Context context) {
        return getSharedPreference(context).getBoolean(IS_FIRST_TIME_APP_INSTALLED, true);
    }

    public static void setFirstTimeAppInstalled(final Context context) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_TIME_APP_INSTALLED, false);
        editor.apply();
    }

    /**
     * Keeps the country of the device's default locale and swaps only the language, then stores
     * the code; the Hindi and Gujarati setters follow the same two steps.
     */
    public static void setEnglishLanguage(final Context context) {
        changeLocale(context, new Locale(LANGUAGE_ENGLISH, Locale.getDefault().getCountry()));
        SPUtils.setLanguage(context, LANGUAGE_ENGLISH);
    }

    public static void setHindiLanguage(final Context context) {
        changeLocale(context, new Locale(LANGUAGE_HINDI, Locale.getDefault().getCountry()));
        SPUtils.setLanguage(context, LANGUAGE_HINDI);
    }

    public static void setGujaratiLanguage(final Context context) {
        changeLocale(context, new Locale(LANGUAGE_GUJARATI, Locale.getDefault().getCountry()));
        SPUtils.setLanguage(context, LANGUAGE_GUJARATI);
    }

    /**
     * Edits the Configuration held by these Resources in place and applies it, so resources
     * resolved through them afterwards use the new locale.
     */
    private static void changeLocale(final Context context, final Locale locale) {
        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
    }

    private static void setLanguage(Context context, String language) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANGUAGE_SET, language);
        editor.apply();
    }

    public static String getLanguage(final Context context) {
        // Gujarati is returned until a language is stored, which also selects Gujarati digits and
        // the Gujarati font elsewhere.
        return getSharedPreference(context).getString(LANGUAGE_SET, SPUtils.LANGUAGE_GUJARATI);
    }

    /**
     * Stores the value as given, with no check against the FONT_SIZE constants.
     */
    public static void setFontSize(Context context, int fontSize) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(FONT_SIZE, fontSize);
        editor.apply();
    }

    public static int getFontSize(Context context) {
        return getSharedPreference(context).getInt(FONT_SIZE, FONT_SIZE_MEDIUM);
    }

    // Draws the text on a blank bitmap and reports whether any glyph was rendered
    public static boolean isSupported(Context context, String text) {
        float scale = context.getResources().getDisplayMetrics().density;
        // A fixed 200 by 80 pixel bitmap that starts fully transparent.
        Bitmap bitmapOld = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        // Snapshot of the blank bitmap, taken before drawing, to compare against afterwards.
        Bitmap bitmapNew = bitmapOld.copy(Bitmap.Config.ARGB_8888, false);
        Canvas canvas = new Canvas(bitmapOld);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 0, 0));
        // Size is 14 scaled by screen density, for example 42 pixels at density 3.0.
        paint.setTextSize((int) (14 * scale));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Centres the text bounds: for bounds 60 by 20, x = (200 - 60) / 2 = 70 and the baseline y
        // = (80 + 20) / 2 = 50.
        int x = (bitmapOld.getWidth() - bounds.width()) / 2;
        int y = (bitmapOld.getHeight() + bounds.height()) / 2;
        canvas.drawText(text, x, y, paint);
        // Any changed pixel means something was drawn; empty text, or text that draws no visible
        // pixel, gives false.
        boolean result = !bitmapNew.sameAs(bitmapOld);
        // Frees both pixel buffers at once, since neither bitmap is used after the comparison.
        bitmapNew.recycle();
        bitmapOld.recycle();
        return result;
    }


    public static void setNotificationKey(Context context, String notificationKey) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NOTIFICATION_KEY, notificationKey);
        editor.apply();
    }

    /**
     * Returns null until a key has been stored.
     */
    public static String getNotificationKey(Context context) {
        return getSharedPreference(context).getString(NOTIFICATION_KEY, null);
    }

    public static void setNotificationDownload(Context context, boolean notificationDownload) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NOTIFICATION_DOWNLOAD, notificationDownload);
        editor.apply();
    }

    public static boolean getNotificationDownload(Context context) {
        // False until setNotificationDownload stores a value.
        return getSharedPreference(context).getBoolean(NOTIFICATION_DOWNLOAD, false);
    }

    public static void setFirebaseToken(Context context, String token) {
        SharedPreferences sharedPreferences = getSharedPreference(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(FCM_TOKEN, token);
        editor.apply();
    }

    /**
     * readLine drops line endings, so the lines are joined with no separator; JSON still parses,
     * but line breaks in plain text are lost. Any failure, including a null stream from
     * loadInputStreamFromAssets, is caught, and whatever was read so far is returned.
     */
    public static String loadStringFromAssets(Context context, String path) {
        StringBuilder response = new StringBuilder();
        InputStream inputStream = loadInputStreamFromAssets(context, path);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }

    /**
     * Returns null when the asset cannot be opened; the caller owns the returned stream and must
     * close it.
     */
    public static InputStream loadInputStreamFromAssets(Context context, String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return inputStream;
    }
}
