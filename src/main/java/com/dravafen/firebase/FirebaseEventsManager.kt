/*
 * Builds Firebase Analytics event names by joining a fixed prefix with a caller-supplied value,
 * then logs each name with an empty parameter bundle. The public constants hold item names that
 * pair with the bottom-navigation prefix, e.g. BOTTOM_NAVIGATION_DASHBOARD.
 */
package com.dravafen.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale

object FirebaseEventsManager {
    private fun logEvents(context: Context, eventName: String) {
        val bundle = Bundle()
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
    }

    fun logEventForBottomNavigationItem(context: Context, selectedItem: String?) {
        logEvents(context, BOTTOM_NAVIGATION_PREFIX + selectedItem)
    }

    fun logEventForTypeClicked(context: Context, typeSelected: String?) {
        // The type is upper-cased with the default locale, so "song" gives TYPE_SONG; a null type
        // is concatenated as the text "null", giving TYPE_null.
        logEvents(context, TYPE_SELECTED + typeSelected?.uppercase(Locale.getDefault()))
    }

    fun logEventForItemClicked(context: Context, typeSelected: String?, itemSelected: String?) {
        // Only the type is upper-cased, so type "song" and item "abc" give ITEM_SONG_abc.
        logEvents(context, ITEM_SELECTED + typeSelected?.uppercase(Locale.getDefault()) + "_" + itemSelected)
    }

    private const val BOTTOM_NAVIGATION_PREFIX = "BOTTOM_NAVIGATION_"
    private const val TYPE_SELECTED = "TYPE_"
    private const val ITEM_SELECTED = "ITEM_"

    //-------------------- Bottom Navigation items --------------------//
    const val BOTTOM_NAVIGATION_DASHBOARD = "DASHBOARD"
    const val BOTTOM_NAVIGATION_INFO = "INFO"
    const val BOTTOM_NAVIGATION_CONTACT_US = "CONTACT_US"
    const val BOTTOM_NAVIGATION_SETTINGS = "SETTINGS"
}
