/*
 * Feeds intents to the app's Firebase messaging service and checks what they leave behind. A data
 * push leaves a posted notification and a pending single-type download; a new-token event leaves a
 * stored token. The push test then starts SplashScreen as a returning user to show that the
 * pending download fetches only that type and clears its flags. The token test starts MainActivity
 * to check which topic remains subscribed.
 */
package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravafen.firebase.AppFirebaseMessagingService;
import com.dravafen.main.MainActivity;
import com.dravafen.utils.AppConstants;
import com.dravafen.utils.SPUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Set;

public class PushMessagesTest extends AppTestSupport {

    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    private void deliver(Intent intent) {
        // Creating the service and calling startCommand hands it the intent, as the system would
        // on delivery.
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushedTypeIsDownloadedAloneAtTheNextStart() {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // A copy of the push without a type id must neither mark a download nor post a
        // notification.
        deliver(new Intent(push).putExtra("title", "no type"));
        assertFalse(SPUtils.getNotificationDownload(context));
        assertEquals(0, shadowOf(notifications).size());

        push.putExtra(AppConstants.INTENT_TYPE_ID, "102").putExtra("title", "New stuti").putExtra("body", "Two texts");
        // Resolving the action through the package manager checks that the manifest routes it to
        // the app's service.
        assertEquals(AppFirebaseMessagingService.class.getName(),
                context.getPackageManager().resolveService(push, 0).serviceInfo.name);
        deliver(push);
        Notification notification = shadowOf(notifications).getNotification(AppConstants.DEFAULT_NOTIFICATION_ID);
        assertEquals("New stuti", shadowOf(notification).getContentTitle());
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The app is marked installed and not first time, so this is a normal later start rather
        // than the full first download.
        SPUtils.setFirstTimeAppInstalled(context);
        SPUtils.setFirstTime(context, false);
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(500);
        waitForDownloads();
        // Only the pushed type's rows 2001 and 2002 are stored, and afterwards the pending flag
        // and key are both cleared.
        waitUntil(() -> storedIds().equals(List.of(2001, 2002)));
        assertFalse(SPUtils.getNotificationDownload(context));
        assertNull(SPUtils.getNotificationKey(context));
    }

    @Test
    public void aNewTokenIsStoredAndMainActivityMovesTheTopic() {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-1"));
        assertEquals("token-1", context.getSharedPreferences("check", Context.MODE_PRIVATE).getString("firebaseToken", null));

        // An old topic is subscribed first, so starting MainActivity must leave allUsers as the
        // only topic.
        FirebaseMessaging.getInstance().subscribeToTopic("toAllDevices");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Set.of("allUsers"), FirebaseMessaging.getInstance().getTopics());
    }
}
