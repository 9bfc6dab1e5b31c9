package com.dravafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravafen.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class MainScreensTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return main;
    }

    /** The first view under root that shows this text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idleFor(100);
    }

    /** What the layout calls once the user has pulled it down far enough. */
    private static void pullToRefresh(View layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private RecyclerView openList(MainActivity main, int row) {
        RecyclerView dashboard = main.findViewById(R.id.recyclerViewDashboard);
        dashboard.getChildAt(row).performClick();
        idleFor(100);
        return main.findViewById(R.id.recyclerViewMainList);
    }

    @Test
    public void swipeToRefreshDownloadsOnlyThatTypeAndListsIt() throws Exception {
        MainActivity main = startMain();
        RecyclerView list = openList(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvLoading).getVisibility());
        pullToRefresh(main.findViewById(R.id.swipeRefreshLayout));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of(1001, 1002, 1003), storedIds());
        assertEquals(View.GONE, main.findViewById(R.id.tvLoading).getVisibility());
    }

    @Test
    public void updateDataShowsTheSnackbarUntilTheRoundEnds() {
        MainActivity main = startMain();
        click(main, R.id.menuSettings);
        main.findViewById(R.id.tvUpdateData).performClick();
        main.findViewById(R.id.tvUpdateData).performClick();
        assertEquals("Data is downloading!", ShadowToast.getTextOfLatestToast());
        boolean[] shown = {false};
        waitUntil(() -> (shown[0] |= findText(main.getWindow().getDecorView(), "Downloading Data...") != null) && downloadsDone());
        idleFor(1000);
        assertNull(findText(main.getWindow().getDecorView(), "Downloading Data..."));
        waitUntil(() -> storedIds().equals(SplashScreenTest.ALL_ROWS));
    }
}
