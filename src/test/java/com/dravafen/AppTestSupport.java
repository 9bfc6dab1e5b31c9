/*
 * Base for the Robolectric app tests. Before the first test it copies the sheet data under stubs
 * into a temporary directory, starts SheetsValuesServer on that copy and points APIClient at it
 * through the system property. That server and copy then serve every later test in the run. After
 * each test it waits for DataDownloadSingleton's requests to finish, then drops the AppDatabase
 * singleton and its file, so the next test starts with no rows. The static helpers drive
 * MainActivity, run the main looper and read the database and private counters.
 */
package com.dravafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravafen.db.AppDatabase;
import com.dravafen.main.MainActivity;
import com.dravafen.retrofit.APIClient;
import com.dravafen.service.DataDownloadSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.sheets.SheetsValuesServer;

/** Test helpers: the spreadsheet stand-in on a copy of its data, the main looper, and app singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is a copy, so the served files can be changed without touching the source data.
     */
    protected static Path sheetData;
    private static SheetsValuesServer server;

    @Before
    public void startSheets() throws IOException {
        // This runs once per JVM. The property has to be set before APIClient.getInstance first
        // runs, because the client reads the base URL only when it is built.
        if (server == null) {
            sheetData = Files.createTempDirectory("sheets");
            // Files.walk lists a directory before its contents, so each target directory exists
            // before files are copied into it.
            try (Stream<Path> files = Files.walk(Paths.get("stubs/sheets/data"))) {
                for (Path from : (Iterable<Path>) files::iterator) {
                    Path to = sheetData.resolve(Paths.get("stubs/sheets/data").relativize(from).toString());
                    if (Files.isDirectory(from)) Files.createDirectories(to); else Files.copy(from, to);
                }
            }
            server = SheetsValuesServer.start(sheetData);
            System.setProperty(APIClient.BASE_URL_PROPERTY, server.baseUrl());
        }
    }

    @After
    public void resetSingletons() throws Exception {
        // No request from this test may still be outstanding when its database is dropped.
        waitForDownloads();
        Thread.sleep(200);
        // the next test gets a new database; closing this one could deadlock with a live query
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        // Clearing the static makes getDBInstance build a new database. The file is then deleted,
        // so that database starts without rows.
        db.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("jain_archive.db");
    }

    /** The stored rows' primary ids, in order. */
    protected static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        // Raw SQL through the open helper reads the table directly, without Room's LiveData.
        try (Cursor c = db().getOpenHelper().getReadableDatabase().query("SELECT primaryId FROM Data ORDER BY primaryId")) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        return ids;
    }

    /** Every request started has had its callback. */
    protected static boolean downloadsDone() {
        // Reads the two private static counters by reflection and compares them with equals.
        return field(DataDownloadSingleton.class, "requestsStarted").equals(field(DataDownloadSingleton.class, "requestsFinished"));
    }

    protected static void waitForDownloads() {
        waitUntil(AppTestSupport::downloadsDone);
    }

    protected static MainActivity startMain() {
        // setup moves the activity through create, start, resume and visible. The 100 ms idle then
        // runs main looper tasks posted with short delays.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return main;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(100);
    }

    /** The first view under root that shows this text, or null. */
    protected static View findText(View root, String text) {
        // The search is depth-first, a parent before its children. contentEquals compares the
        // characters even when the text is spanned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Fragment screen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    protected static boolean logged(String event) {
        // The trailing space makes an event name match only whole: checking for a_b does not match
        // a logged a_b_c.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("logEvent " + event + " "));
    }

    protected static void downloadAll() {
        // null and false are passed to downloadData as given, and the lambda returns null. The
        // wait ends once the stored keys equal SplashScreenTest.ALL_ROWS, or fails after 15
        // seconds.
        DataDownloadSingleton.INSTANCE.downloadData(RuntimeEnvironment.getApplication(), null, false, () -> null);
        waitUntil(() -> storedIds().equals(SplashScreenTest.ALL_ROWS));
    }

    protected static RecyclerView openList(MainActivity main, int row) {
        RecyclerView dashboard = main.findViewById(R.id.recyclerViewDashboard);
        // getChildAt indexes laid-out children, so row counts from the first visible item.
        dashboard.getChildAt(row).performClick();
        idleFor(100);
        return main.findViewById(R.id.recyclerViewMainList);
    }

    protected static AppDatabase db() {
        return AppDatabase.getDBInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper one task at a time until the condition holds (background threads post to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // When the looper has nothing to run, sleep 10 ms so background threads can post to
            // it; otherwise run one task and check the condition again.
            if (looper.isIdle()) {
                try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
            } else {
                looper.runOneTask();
            }
        }
        // Once the condition holds, this runs whatever is still due on the looper.
        looper.idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            // get(null) reads static fields only, and any reflection failure becomes an
            // AssertionError.
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
