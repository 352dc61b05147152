/*
 * Drives the discovery tab with a stored user id instead of a real login, finding
 * DiscoveryFragment among MainActivity's fragments and reading titles from its grid. Paging
 * appends pages of 6, 6 and then 5 items until the service runs dry, while switching the content
 * type or refreshing replaces the grid contents.
 */
package com.dorrovel.videolibrary;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioButton;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.fragment.DiscoveryFragment;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The discovery tab lists videos of the checked content type, loads more and refreshes. */
public class DiscoveryTest extends AppTestSupport {

    @Test
    public void typesPagesAndRefreshFillTheGrid() throws Exception {
        User user = new User();
        user.setUserId(7);
        SharedPreUtil.getInstance().putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.discovery_rela);
        // Idling runs the pending fragment transaction so the fragment can be found below.
        shadowOf(Looper.getMainLooper()).idle();
        DiscoveryFragment discovery = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) discovery = (DiscoveryFragment) f;
        }
        assertNotNull(discovery);
        final GridView grid = (GridView) discovery.getView().findViewById(R.id.discovery_grid_view);

        List<String> firstPage = Arrays.asList("静夜思", "春晓", "咏鹅", "登鹳雀楼", "望庐山瀑布", "游子吟");
        waitForTitles(grid, firstPage);
        discovery.loadMore();
        // 6 + 6 = 12: the second page is appended after the first, whose order is checked as
        // unchanged.
        waitUntil("second page", countIs(grid, 12));
        assertEquals(Arrays.asList("咏柳", "村居"), Shown.titles(grid).subList(6, 8));
        assertEquals(firstPage, Shown.titles(grid).subList(0, 6));
        discovery.loadMore();
        // 12 + 5 = 17; a short page, and the next request brings nothing.
        waitUntil("third page", countIs(grid, 17));
        discovery.loadMore();
        // An empty page only toasts 暂无更多数据 and keeps the 17 items.
        waitForToast("暂无更多数据");
        assertEquals(17, grid.getAdapter().getCount());

        List<String> explain = Arrays.asList("论语·学而", "三字经·人之初", "论语·为政", "弟子规·总叙");
        ((RadioButton) discovery.getView().findViewById(R.id.zhong_radio)).setChecked(true);
        waitForTitles(grid, explain);
        // Refresh reloads the first page of the current type, so the count stays 4 rather than
        // growing.
        discovery.refresh();
        waitUntil("refreshed page", countIs(grid, 4));
        assertEquals(explain, Shown.titles(grid));
    }

    private static Callable<Boolean> countIs(final GridView grid, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == count;
            }
        };
    }

    private static void waitForTitles(final GridView grid, final List<String> titles) throws Exception {
        waitUntil("titles " + titles, new Callable<Boolean>() {
            public Boolean call() {
                return Shown.titles(grid).equals(titles);
            }
        });
    }
}
