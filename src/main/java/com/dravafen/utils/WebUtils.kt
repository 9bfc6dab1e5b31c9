/*
 * Opens a URL in a browser Custom Tab, giving its toolbar the app's dark primary color only when
 * the tab shows its dark color scheme.
 */
package com.dravafen.utils

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.dravafen.R

object WebUtilsKT {
    fun showWebView(context: Context?, url: String?) {
        // A null context ends the call silently, because the color lookup and the launch both need
        // it.
        context?: return

        val intentBuilder = CustomTabsIntent.Builder()
        val params = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            .build()

        // Only the dark scheme gets these params, so in light mode the toolbar keeps the browser's
        // default color.
        intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK,
            params)
        val intent = intentBuilder.build()
        intent.launchUrl(context, Uri.parse(url))
    }
}
