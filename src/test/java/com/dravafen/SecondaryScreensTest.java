/*
 * Covers the Contact Us, App Info and Settings screens reached from the bottom bar, along with
 * notification permission and channel setup at start and two helper checks. The tests drive each
 * screen's forms, links, share and mail intents and bottom sheets directly. The sheet helper reads
 * the dialog that is currently shown, and the mail helper parses the mailto chooser the screen
 * started. Choices made in the language and font size sheets are checked both in the saved
 * preferences and in what later screens show.
 */
package com.dravafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravafen.firebase.FirebaseEventsManager;
import com.dravafen.main.MainActivity;
import com.dravafen.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import app.db.MigrationChecks;

public class SecondaryScreensTest extends AppTestSupport {

    /** The view of the bottom sheet that Settings shows. */
    private static View sheet(MainActivity main) {
        // Takes the first child fragment of the current screen, so only one sheet may be open; the
        // radio group's root view is the dialog's content.
        DialogFragment sheet = (DialogFragment) screen(main).getChildFragmentManager().getFragments().get(0);
        return sheet.requireDialog().findViewById(R.id.radioGroup).getRootView();
    }

    /** Subject and body of the mailto chooser the screen started. */
    private static Map<String, String> mail(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Uri mailto = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        Map<String, String> fields = new HashMap<>();
        // Splits the still-encoded part on ? and &, so the recipient is parts[0] and each later
        // part is key=value; an & or # typed by the user stays encoded and cannot split a field.
        // For example, body=Add%20%235 gives key body and Uri.decode turns the value into Add #5.
        String[] parts = mailto.getEncodedSchemeSpecificPart().split("[?&]");
        assertEquals("support@mailbox.example", parts[0]);
        for (int i = 1; i < parts.length; i++) {
            fields.put(parts[i].substring(0, parts[i].indexOf('=')), Uri.decode(parts[i].substring(parts[i].indexOf('=') + 1)));
        }
        return fields;
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    @Test
    public void contactUsLinksSwitchFormsAndAFilledFormOpensAMailChooser() {
        MainActivity main = startMain();
        click(main, R.id.menuContactUs);
        TextView links = main.findViewById(R.id.tvClick);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The second clickable span opens the data form and the first opens the feedback form.
        assertEquals("ક્લિક કરો", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(links);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dataGroup).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.feedbackGroup).getVisibility());

        click(main, R.id.btnDataSend);
        // A missing type is reported before missing fields, so the spinner is set to its first
        // real entry before the empty-field toast can appear.
        assertEquals("Please select type", ShadowToast.getTextOfLatestToast());
        ((Spinner) main.findViewById(R.id.spinnerType)).setSelection(1);
        click(main, R.id.btnDataSend);
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        type(main, R.id.etName, "Stavan");
        // The & and # in the text check that the body survives encoding into the mail URI intact.
        type(main, R.id.etData, "Line 1 & line #2");
        click(main, R.id.btnDataSend);
        Map<String, String> data = mail(main);
        // The subject takes the selected type's name; the body places the name and the data under
        // labels separated by newlines.
        assertEquals("Data : સ્તવન", data.get("subject"));
        assertEquals("નામ: \nStavan\n\n ડેટા:\nLine 1 & line #2", data.get("body"));

        spans[0].onClick(links);
        assertEquals(View.VISIBLE, main.findViewById(R.id.feedbackGroup).getVisibility());
        click(main, R.id.btnFeedbackSend);
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        type(main, R.id.etTitle, "Songs & more");
        type(main, R.id.etFeedback, "Add #5");
        click(main, R.id.btnFeedbackSend);
        assertEquals(Map.of("subject", "Feedback : Songs & more", "body", "Add #5"), mail(main));

        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, and the screen answers with the no-mail-client toast.
        shadowOf(main.getApplication()).checkActivities(true);
        click(main, R.id.btnFeedbackSend);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appInfoShowsTheVersionAndTheInfoTextWithItsLinksAndShares() {
        SPUtils.setEnglishLanguage(context);
        MainActivity main = startMain();
        click(main, R.id.menuInfo);
        assertEquals("v1.0", text(main.getWindow().getDecorView(), R.id.tvVersion));
        TextView info = main.findViewById(R.id.tvAppInfo);
        assertTrue(info.getText().toString().startsWith("जैन आर्काइव में"));
        URLSpan[] links = ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
        // The first URL span in the info text is a mailto link, and LinkMovementMethod makes it
        // tappable.
        assertEquals("mailto:support@mailbox.example", links[0].getURL());
        assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);

        click(main, R.id.btnShare);
        // Sharing goes through a chooser whose wrapped intent carries the text.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Jain Archive app"));
        click(main, R.id.llPrivacyPolicy);
        assertEquals(context.getString(R.string.privacy_policy_url), shadowOf(main).getNextStartedActivity().getDataString());

        // Changing the saved language on the running activity and reopening the tab is enough to
        // change the info text, with no restart of main.
        SPUtils.setGujaratiLanguage(main);
        click(main, R.id.menuInfo);
        assertTrue(text(main.getWindow().getDecorView(), R.id.tvAppInfo).startsWith("જૈન આર્કાઇવમાં"));
    }

    @Test
    public void languageSheetInSettingsStoresTheChoiceAndRestartsMainInIt() {
        MainActivity main = startMain();
        click(main, R.id.menuSettings);
        click(main, R.id.tvSelectLanguage);
        View sheet = sheet(main);
        // With no language saved, the sheet preselects Gujarati.
        assertEquals(R.id.radLangGujarati, ((RadioGroup) sheet.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());
        ((RadioGroup) sheet.findViewById(R.id.radioGroup)).check(R.id.radLangEnglish);
        sheet.findViewById(R.id.tvOk).performClick();
        idleFor(100);
        assertEquals("en", SPUtils.getLanguage(context));
        // OK saves the code, finishes this activity and starts a new MainActivity; building that
        // intent shows the English title.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(100);
        assertEquals("en", SPUtils.getLanguage(context));
        assertEquals("Home", restarted.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void fontSizeSheetStoresTheSizeAndTheDetailTextTakesIt() {
        downloadAll();
        MainActivity main = startMain();
        click(main, R.id.menuSettings);
        main.findViewById(R.id.tvChangeFontSize).performClick();
        // Running the pending transaction adds the first sheet before the second tap, which must
        // not open another one, since sheet() reads index 0.
        screen(main).getChildFragmentManager().executePendingTransactions();
        click(main, R.id.tvChangeFontSize); // a second tap before the sheet is drawn
        RadioGroup sizes = sheet(main).findViewById(R.id.radioGroup);
        assertEquals(R.id.radFontSizeMedium, sizes.getCheckedRadioButtonId());
        sizes.check(R.id.radFontSizeLarge);
        sheet(main).findViewById(R.id.tvOk).performClick();
        idleFor(100);
        assertEquals(SPUtils.FONT_SIZE_LARGE, SPUtils.getFontSize(context));
        // After OK the sheet is dismissed and no child fragment is left.
        assertTrue(screen(main).getChildFragmentManager().getFragments().isEmpty());
        click(main, R.id.tvChangeFontSize);
        // Reopening the sheet shows the stored size as checked.
        assertEquals(R.id.radFontSizeLarge, ((RadioGroup) sheet(main).findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

        click(main, R.id.menuDashboard);
        RecyclerView list = openList(main, 1);
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        idleFor(100);
        // getTextSize returns pixels, so the stored sp size is converted with the display metrics
        // before comparing within 0.01.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SPUtils.FONT_SIZE_LARGE, main.getResources().getDisplayMetrics());
        assertEquals(large, ((TextView) main.findViewById(R.id.tvData)).getTextSize(), 0.01);
    }

    @Test
    public void withNoPlayStoreTheBannerStaysHiddenAndGrantedNotificationsGetBothChannels() {
        MainActivity main = startMain();
        idleFor(2000);
        // Two seconds lets the update check run; with no store available the banner stays gone.
        assertEquals(View.GONE, main.findViewById(R.id.rlUpdateLayout).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // At start the app asks only for POST_NOTIFICATIONS and creates no channel before the
        // answer arrives.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertNull(notifications.getNotificationChannel(context.getString(R.string.default_notification_channel_id)));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Granting the permission in the shadow and then delivering a granted result creates both
        // channels.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(notifications.getNotificationChannel(context.getString(R.string.default_notification_channel_id)));
        assertNotNull(notifications.getNotificationChannel(context.getString(R.string.channel_id_2)));

        // Android 8 to 12 have no runtime permission to ask: the channels are made at start
        notifications.deleteNotificationChannel(context.getString(R.string.default_notification_channel_id));
        notifications.deleteNotificationChannel(context.getString(R.string.channel_id_2));
        // SDK_INT is a static field shared across tests, so its old value is restored in finally
        // even if startMain throws.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        try {
            startMain();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(notifications.getNotificationChannel(context.getString(R.string.default_notification_channel_id)));
        assertNotNull(notifications.getNotificationChannel(context.getString(R.string.channel_id_2)));
    }

    @Test
    public void eventsAreLoggedUnderTheirNamesAndANullDatabaseIsRefused() {
        // Event names are a prefix plus the upper-cased type and the id, so stavan and 3 log
        // ITEM_STAVAN_3 and a null type logs TYPE_null.
        FirebaseEventsManager.INSTANCE.logEventForItemClicked(context, "stavan", "3");
        FirebaseEventsManager.INSTANCE.logEventForTypeClicked(context, null);
        FirebaseEventsManager.INSTANCE.logEventForBottomNavigationItem(context, FirebaseEventsManager.BOTTOM_NAVIGATION_INFO);
        assertTrue(logged("ITEM_STAVAN_3"));
        assertTrue(logged("TYPE_null"));
        assertTrue(logged("BOTTOM_NAVIGATION_INFO"));

        // A null database throws NullPointerException, while a real writable database passes.
        assertThrows(NullPointerException.class, () -> MigrationChecks.requireDatabase(null, null));
        MigrationChecks.requireDatabase(null, db().getOpenHelper().getWritableDatabase());
        assertFalse(logged("ITEM_null"));
    }
}
