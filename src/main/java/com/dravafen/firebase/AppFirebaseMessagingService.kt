/*
 * Receives push events. A new token is saved to preferences. A data message carrying a type id is
 * saved as a pending-download flag plus key, then shown as a notification that opens SplashScreen.
 * Messages without that key are dropped before anything is written or shown. The two preference
 * writes come before the notification, so both are set by the time the user can tap it.
 */
package com.dravafen.firebase

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.dravafen.R
import com.dravafen.SplashScreen
import com.dravafen.utils.AppConstants
import com.dravafen.utils.SPUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Stores a new token, and for a message that names a type id records a pending download of that
 * type for SplashScreen's next start and shows a notification that opens it.
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        SPUtils.setFirebaseToken(this, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Returns early when the data payload lacks the type id, so nothing is stored and no
        // notification appears.
        val typeId = remoteMessage.data[AppConstants.INTENT_TYPE_ID] ?: return
        SPUtils.setNotificationKey(this, typeId)
        SPUtils.setNotificationDownload(this, true)
        // The title and body keys may be missing; the builder then gets null and shows no text for
        // that part.
        showNotification(remoteMessage.data["title"], remoteMessage.data["body"])
    }

    private fun showNotification(title: String?, body: String?) {
        val intent = Intent(this, SplashScreen::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
        // FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id means a new message replaces the previous notification instead of adding
        // another.
        notificationManager.notify(AppConstants.DEFAULT_NOTIFICATION_ID, notification)
    }
}
