/*
 * Opens a URL in an androidx Custom Tab whose toolbar is tinted with the app's colorPrimaryDark.
 */
package com.dravafen.utils;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.dravafen.R;

public class WebUtils {
    /**
     * Uri.parse does not validate the string, so a malformed url reaches launchUrl as it is.
     */
    public static void showWebView(final Context context, final String url) {
        int colorInt = ContextCompat.getColor(context, R.color.colorPrimaryDark);
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setToolbarColor(colorInt).build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
