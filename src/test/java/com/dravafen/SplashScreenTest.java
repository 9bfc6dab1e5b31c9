package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dravafen.main.MainActivity;
import com.dravafen.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void returningUserOpensMainActivityWithTheDashboard() {
        SPUtils.setFirstTimeAppInstalled(context);
        SPUtils.setFirstTime(context, false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleFor(500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(100);
        RecyclerView list = main.findViewById(R.id.recyclerViewDashboard);
        assertEquals(6, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(1).findViewById(R.id.tvName);
        assertEquals("સ્તવન", name.getText().toString());
    }
}
