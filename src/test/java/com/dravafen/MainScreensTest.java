/*
 * Drives MainActivity under Robolectric through the dashboard, one type's list and its search, the
 * detail screen, the bottom tabs, pull-to-refresh and the settings data update. Each test checks
 * what the screen shows, which events were logged, which row ids are stored and which intents were
 * started. Tests that need rows call downloadAll first. Background work is awaited by polling with
 * waitUntil, with fixed idle times only for layout and animation. Two tests move a sheet file
 * aside to make a download fail and move it back in a finally block, so later tests still see the
 * full data.
 */
package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravafen.appinfo.AppInfoFragment;
import com.dravafen.contact.ContactUsFragment;
import com.dravafen.main.DashboardFragment;
import com.dravafen.main.MainActivity;
import com.dravafen.main.MainListFragment;
import com.dravafen.settings.SettingsFragment;
import com.dravafen.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class MainScreensTest extends AppTestSupport {

    /** What the layout calls once the user has pulled it down far enough. */
    private static void pullToRefresh(View layout) throws Exception {
        // Reads the layout's private listener field by reflection and calls onRefresh directly,
        // because the test cannot drag the view; if the library renames mListener this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }


    @Test
    public void dashboardNamesTheTypesInTheSavedLanguageAndOpensOne() {
        // Hindi is saved before the activity starts, so the dashboard is built in it from the
        // first draw.
        SPUtils.setHindiLanguage(context);
        MainActivity main = startMain();
        RecyclerView dashboard = main.findViewById(R.id.recyclerViewDashboard);
        assertEquals(6, dashboard.getAdapter().getItemCount());
        // The adapter has six items, but child 0 is the app-name header, so type entries begin at
        // child 1 and child 3 carries the number three in Devanagari digits.
        assertEquals(R.id.tvAppName, dashboard.getChildAt(0).getId());
        assertEquals("चैत्यवंदन", text(dashboard.getChildAt(3), R.id.tvName));
        assertEquals("३", text(dashboard.getChildAt(3), R.id.tvNumber));
        // Index 3 is the child checked above; the logged TYPE_ event and the action bar title
        // confirm that this entry was opened.
        openList(main, 3);
        assertTrue(logged("TYPE_CHAITYAVANDAN"));
        assertTrue(screen(main) instanceof MainListFragment);
        assertEquals("चैत्यवंदन", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void listShowsTheStoredRowsAndSearchFiltersThem() {
        downloadAll();
        MainActivity main = startMain();
        RecyclerView list = openList(main, 1);
        // Collects the flags of every receiver registered for the search action; the one-element
        // expectation fails if the list registers twice or if the receiver is exported.
        List<Integer> searchReceivers = shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("fragment_search")).map(r -> r.flags).collect(Collectors.toList());
        assertEquals(List.of(Context.RECEIVER_NOT_EXPORTED), searchReceivers);
        // Rows load in the background, so the test polls until all three stored rows of the first
        // type are bound.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("૧", text(list.getChildAt(0), R.id.tvNumber));
        assertEquals("પ્રભુ તારા ગુણ ગાઉં", text(list.getChildAt(0), R.id.tvName));
        assertEquals("આદિ જિનેશ્વર વંદું,\nભવ ભવના દુઃખ નિકંદું.", text(list.getChildAt(1), R.id.tvDetails));

        shadowOf(main).clickMenuItem(R.id.action_search);
        // The search toolbar animates in, hence the idle before its visibility is read.
        idleFor(300);
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchtoolbar).getVisibility());
        EditText query = main.findViewById(R.id.search_src_text);
        // Each pair is a query and the single row name it should leave: the first matches a title,
        // the second only a word in another row's details, and the third a row number, so search
        // covers all three fields.
        String[][] searches = {{"શાંતિનાથ", "શાંતિનાથ સ્તવન"}, {"ભવના", "આદિનાથ સ્તવન"}, {"૧", "પ્રભુ તારા ગુણ ગાઉં"}};
        for (String[] search : searches) {
            query.setText(search[0]);
            waitUntil(() -> list.getAdapter().getItemCount() == 1);
            // Once the count is one, the item still needs a layout pass before getChildAt(0)
            // returns it.
            idleFor(100);
            assertEquals(search[1], text(list.getChildAt(0), R.id.tvName));
        }
        // The first back press only closes the search toolbar and keeps the list; the second
        // leaves the list for the dashboard.
        main.onBackPressed();
        idleFor(500);
        assertEquals(View.GONE, main.findViewById(R.id.searchtoolbar).getVisibility());
        assertTrue(screen(main) instanceof MainListFragment);
        main.onBackPressed();
        idleFor(100);
        assertTrue(screen(main) instanceof DashboardFragment);
    }

    @Test
    public void detailShowsTheRowSharesItAndOpensItsVideo() {
        downloadAll();
        MainActivity main = startMain();
        RecyclerView list = openList(main, 1);
        waitUntil(() -> list.getChildCount() == 3);
        String[] videoVisibility = new String[3];
        // Rows are opened from last to first so that row 0's detail is the one left open for the
        // title, text and button checks below.
        for (int row = 2; row >= 0; row--) {
            list.getChildAt(row).performClick();
            idleFor(100);
            TextView data = main.findViewById(R.id.tvData);
            // The detail text arrives asynchronously, so each pass waits for it before reading the
            // video button.
            waitUntil(() -> data.getText().length() > 0);
            videoVisibility[row] = main.findViewById(R.id.fabYoutubeLink).getVisibility() == View.VISIBLE ? "shown" : "hidden";
            // Back is skipped for row 0 to keep its detail screen open.
            if (row > 0) {
                main.onBackPressed();
                idleFor(100);
            }
        }
        // Only the first row has a video link; the button is hidden for the other two.
        assertEquals(List.of("shown", "hidden", "hidden"), List.of(videoVisibility));
        // The title joins the row number and the name with a period and a space.
        assertEquals("૧. પ્રભુ તારા ગુણ ગાઉં", main.getSupportActionBar().getTitle().toString());
        String text = ((TextView) main.findViewById(R.id.tvData)).getText().toString();
        assertEquals("પ્રભુ તારા ગુણ ગાઉં,\nમન મંદિરમાં તને વસાવું.", text);

        click(main, R.id.fabCopy);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the detail text, a blank line, a dashed separator and then a download
        // line; only that prefix is checked.
        assertTrue(shared.startsWith(text + "\n\n---------------\nDownload Jain Archive app"));

        click(main, R.id.fabYoutubeLink);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://video.example/watch?v=stavan1", video.getDataString());
    }

    @Test
    public void bottomBarTabsShowTheirScreensAndBackReturnsToTheDashboard() {
        MainActivity main = startMain();
        int[] tabs = {R.id.menuDashboard, R.id.menuContactUs, R.id.menuInfo, R.id.menuSettings};
        List<Class<?>> screens = List.of(DashboardFragment.class, ContactUsFragment.class, AppInfoFragment.class, SettingsFragment.class);
        String[] events = {"DASHBOARD", "CONTACT_US", "INFO", "SETTINGS"};
        // Tabs are visited last to first so the dashboard comes last, and the final back press
        // from it finishes the activity.
        for (int tab = 3; tab >= 0; tab--) {
            click(main, tabs[tab]);
            assertEquals(screens.get(tab), screen(main).getClass());
            assertTrue(logged("BOTTOM_NAVIGATION_" + events[tab]));
            // Only the selected tab's label uses the primary color; the other three are grey.
            for (int other = 0; other < 4; other++) {
                int color = context.getColor(other == tab ? R.color.colorPrimary : R.color.colorGrey);
                assertEquals(color, ((TextView) main.findViewById(tabs[other])).getCurrentTextColor());
            }
            // Back from any other tab returns to the dashboard rather than to the previously shown
            // tab.
            if (tab > 0) {
                main.onBackPressed();
                idleFor(100);
                assertEquals(DashboardFragment.class, screen(main).getClass());
            }
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void swipeToRefreshDownloadsOnlyThatTypeAndListsIt() throws Exception {
        MainActivity main = startMain();
        // There is no downloadAll here, so the database starts empty; the ids afterwards show that
        // the refresh fetched only the first type's rows 1001 to 1003.
        RecyclerView list = openList(main, 1);
        pullToRefresh(main.findViewById(R.id.swipeRefreshLayout));
        // The loading text is visible right after the pull, before any background work has run.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLoading).getVisibility());
        // The adapter may still be null while the refresh runs, hence the null check.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of(1001, 1002, 1003), storedIds());
        assertEquals(View.GONE, main.findViewById(R.id.tvLoading).getVisibility());
    }

    @Test
    public void aListLeftAfterAFailedRefreshShowsItsRowsOnReturn() throws Exception {
        downloadAll();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = openList(main, 1);
        waitUntil(() -> list.getChildCount() == 3);
        // Moving the first type's sheet file away makes this refresh fail while the rows from
        // downloadAll stay stored; finally puts the file back for other tests.
        Path stavan = sheetData.resolve("1JainArchiveSongsSheet/stavan.tsv");
        Path aside = stavan.resolveSibling("stavan.aside");
        Files.move(stavan, aside);
        try {
            pullToRefresh(main.findViewById(R.id.swipeRefreshLayout));
            waitForDownloads();
        } finally {
            Files.move(aside, stavan);
        }
        // Cycling the activity through stop, restart and resume checks that the list is still
        // visible with its three rows after the failed refresh.
        controller.pause().stop().restart().resume();
        idleFor(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void updateDataShowsTheSnackbarUntilTheRoundEnds() {
        MainActivity main = startMain();
        click(main, R.id.menuSettings);
        main.findViewById(R.id.tvUpdateData).performClick();
        // The second tap, made while the first round is still running, only raises the
        // already-downloading toast.
        main.findViewById(R.id.tvUpdateData).performClick();
        assertEquals("Data is downloading!", ShadowToast.getTextOfLatestToast());
        boolean[] shown = {false};
        // The snackbar may disappear before the round ends, so shown[0] latches once it has been
        // seen; the wait ends only when it was seen and the downloads are done.
        waitUntil(() -> (shown[0] |= findText(main.getWindow().getDecorView(), "Downloading Data...") != null) && downloadsDone());
        idleFor(1000);
        // One second after the round ends, the snackbar must be gone.
        assertNull(findText(main.getWindow().getDecorView(), "Downloading Data..."));
        // In the end every sheet's rows are stored, matching the splash test's full list.
        waitUntil(() -> storedIds().equals(SplashScreenTest.ALL_ROWS));
    }
}
