package com.dravafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android would, under Robolectric (not part of the plain test run; see
 * README): the launcher activity on a fresh install, then once more as a later start, running
 * the main looper and starting each activity the app asks for. Every screen reached is saved
 * as target/screenshots/*.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    private int shot;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        run(launch, "fresh-install");
        run(launch, "later-start");
    }

    private void run(Intent intent, String start) throws Exception {
        while (intent != null) {
            // Each intent names its activity class, so that class is built just as the launcher or
            // the app asked for it.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idleFor(1000);
            // Downloads started by the activity must finish before the screenshot, so the screen
            // shows loaded data.
            waitForDownloads();
            idleFor(1000);
            screenshot(activity, start + "-" + type.getSimpleName());
            intent = shadowOf(activity).getNextStartedActivity();
            // Implicit intents and intents for other packages, such as share choosers or links,
            // are skipped. Only this app's activities can be built here.
            while (intent != null && (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(activity.getPackageName()))) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size that setup gave the decor view. PNG is lossless, so the
        // quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The counter prefix keeps the files in the order the screens were reached, across both
        // runs.
        File file = new File("target/screenshots/" + (++shot) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }
}
