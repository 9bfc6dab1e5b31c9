/*
 * Launches SplashScreen under different saved flags, network states and sheet files, and checks
 * where it goes next and what it stores. startSplash optionally marks the app installed, builds
 * the activity and idles so posted start-up work can run. The tests then read the next started
 * activity, the first-time flags and the stored row ids. ALL_ROWS lists every id the sheets hold
 * and is also used by the main screens test.
 */
package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravafen.main.MainActivity;
import com.dravafen.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class SplashScreenTest extends AppTestSupport {

    static final List<Integer> ALL_ROWS = List.of(1001, 1002, 1003, 2001, 2002, 3001, 3002, 4001, 4002, 5001, 5002);

    private SplashScreen startSplash(boolean installed) {
        if (installed) SPUtils.setFirstTimeAppInstalled(context);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleFor(500);
        return splash;
    }

    @Test
    public void returningUserOpensMainActivityWithTheDashboard() {
        // Installed and not first time: the splash starts MainActivity right away and finishes.
        SPUtils.setFirstTime(context, false);
        SplashScreen splash = startSplash(true);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(100);
        RecyclerView list = main.findViewById(R.id.recyclerViewDashboard);
        assertEquals(6, list.getAdapter().getItemCount());
        // Child 1, the first type after the header, shows its name in Gujarati because no language
        // was saved.
        TextView name = list.getChildAt(1).findViewById(R.id.tvName);
        assertEquals("સ્તવન", name.getText().toString());
    }

    @Test
    public void firstStartReplacesOldRowsWithEverySheet() {
        // A row of an unknown type is inserted first and must be gone afterwards, because the
        // stored ids have to equal ALL_ROWS exactly.
        db().getOpenHelper().getWritableDatabase().execSQL("INSERT INTO Data (primaryId, id, type) VALUES (?, ?, ?)", new Object[]{9999, 9, "old"});
        SplashScreen splash = startSplash(false);
        // Not installed: the background image is hidden, the installed flag is cleared and the
        // full download runs.
        assertEquals(View.GONE, splash.findViewById(R.id.ivSplashBackGround).getVisibility());
        assertFalse(SPUtils.isFirstTimeAppInstalled(context));
        waitUntil(() -> storedIds().equals(ALL_ROWS));
        waitForDownloads();
        assertFalse(SPUtils.ifFirstTime(context));
        // No activity starts yet, because a fresh install waits for a language choice.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void freshInstallLanguageSheetStoresTheChoiceAndOpensMain() {
        SplashScreen splash = startSplash(false);
        splash.findViewById(R.id.tvSelectLanguage).performClick();
        splash.getSupportFragmentManager().executePendingTransactions();
        // A second tap before the sheet is drawn must not add another sheet, since index 0 is read
        // below.
        click(splash, R.id.tvSelectLanguage); // a second tap before the sheet is drawn
        DialogFragment sheet = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
        ((RadioGroup) sheet.requireDialog().findViewById(R.id.radioGroup)).check(R.id.radLangHindi);
        sheet.requireDialog().findViewById(R.id.tvOk).performClick();
        idleFor(100);
        assertEquals("hi", SPUtils.getLanguage(context));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterStartAfterAFailedDownloadDownloadsAgain() {
        // Installed but still first time, as after a failed download: main opens at once while
        // every sheet downloads again, and then the flag clears.
        SplashScreen splash = startSplash(true);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> storedIds().equals(ALL_ROWS));
        waitForDownloads();
        assertFalse(SPUtils.ifFirstTime(context));
    }

    @Test
    public void offlineStartToastsAndKeepsTheFirstTimeFlag() {
        // A null active network makes this start offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startSplash(true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Need Internet connection"));
        assertTrue(SPUtils.ifFirstTime(context));
    }

    @Test
    public void aSheetAnsweredWithAnErrorLeavesTheFirstTimeFlagSet() throws Exception {
        // With this sheet file moved aside, two fewer rows are stored, 4001 among them, and the
        // first-time flag stays set so a later start downloads again; finally restores the file.
        Path thoy = sheetData.resolve("1JainArchiveSongsSheet/thoy.tsv");
        Path aside = thoy.resolveSibling("thoy.aside");
        Files.move(thoy, aside);
        try {
            startSplash(true);
            waitForDownloads();
            waitUntil(() -> storedIds().size() == ALL_ROWS.size() - 2);
            assertFalse(storedIds().contains(4001));
            assertTrue(SPUtils.ifFirstTime(context));
        } finally {
            Files.move(aside, thoy);
        }
    }
}
