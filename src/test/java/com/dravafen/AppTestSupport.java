package com.dravafen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dravafen.db.AppDatabase;
import com.dravafen.retrofit.APIClient;
import com.dravafen.service.DataDownloadSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.sheets.SheetsValuesServer;

/** Test helpers: the spreadsheet stand-in on a copy of its data, the main looper, and app singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static Path sheetData;
    private static SheetsValuesServer server;

    @Before
    public void startSheets() throws IOException {
        if (server == null) {
            sheetData = Files.createTempDirectory("sheets");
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
        waitUntil(() -> field(DataDownloadSingleton.class, "count1").equals(field(DataDownloadSingleton.class, "count2")));
        Thread.sleep(200);
        Field db = AppDatabase.class.getDeclaredField("INSTANCE");
        db.setAccessible(true);
        if (db.get(null) != null) ((AppDatabase) db.get(null)).close();
        db.set(null, null);
    }

    protected static AppDatabase db() {
        return AppDatabase.getDBInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
