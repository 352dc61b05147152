/*
 * Opens MoreVideosActivity with a content type and count in its extras, then checks the grid's
 * video titles through stages, paging and refresh. A DataSetObserver counts adapter changes so
 * each step waits for the grid to change instead of sleeping. Switching to stage 2 shows ten
 * titles, loadMore appends one, a second loadMore finds nothing, and refresh restores the first
 * page. An empty stage shows a no-data toast and an empty grid.
 */
package com.dorrovel.videolibrary;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** MoreVideosActivity titles the issue, lists its videos by stage, refreshes and loads more. */
public class MoreVideosTest extends AppTestSupport {

    private MoreVideosActivity open(int contentType, int sumNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreVideosActivity.class)
                .putExtra(MoreVideosActivity.CONTENTTYPE, contentType)
                .putExtra(MoreVideosActivity.SUMNUM, sumNum);
        return Robolectric.buildActivity(MoreVideosActivity.class, intent).setup().get();
    }

    @Test
    public void stagesPagesAndRefreshFillTheGrid() throws Exception {
        MoreVideosActivity more = open(1, 1);
        assertEquals("中华经典资源库第1期", ((TextView) more.findViewById(R.id.title_name_tv)).getText().toString());
        final GridView grid = (GridView) more.findViewById(R.id.grid_view);
        final AtomicInteger changes = new AtomicInteger();
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        waitUntil("stage 1 videos", new Callable<Boolean>() {
            public Boolean call() {
                return Shown.titles(grid).equals(Arrays.asList("静夜思", "春晓"));
            }
        });
        // The counter is reset after the first load, so later waits count only changes caused by
        // the test's own actions.
        changes.set(0);

        List<String> stage2 = Arrays.asList("咏鹅", "登鹳雀楼", "登高", "江雪", "悯农", "望天门山", "赠汪伦", "出塞", "凉州词", "绝句");
        click(more, R.id.text2);
        waitForChange(changes, 1);
        assertEquals(stage2, Shown.titles(grid));

        more.loadMore();
        waitForChange(changes, 2);
        assertEquals(11, grid.getAdapter().getCount());
        // Load more keeps the first ten rows in order and appends the eleventh after them.
        assertEquals(stage2, Shown.titles(grid).subList(0, 10));
        assertEquals("枫桥夜泊", Shown.titles(grid).get(10));

        more.loadMore();
        waitForToast("暂无数据");
        // A load more that finds nothing leaves the 11 rows in place and only shows a toast.
        assertEquals(11, grid.getAdapter().getCount());

        more.refresh();
        waitForChange(changes, 4);
        assertEquals(stage2, Shown.titles(grid));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyStageSaysNoData() throws Exception {
        MoreVideosActivity more = open(3, 2);
        final GridView grid = (GridView) more.findViewById(R.id.grid_view);
        // With content type 3, stage 1 holds one video. Waiting for it makes sure the first load
        // is done before stage 3 is clicked.
        waitUntil("stage 1 videos", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        click(more, R.id.text3);
        waitForToast("暂无数据");
        assertEquals(Collections.emptyList(), Shown.titles(grid));
    }

    /**
     * Waits until at least count changes are seen, so extra notifications cannot make it hang.
     */
    private static void waitForChange(final AtomicInteger changes, final int count) throws Exception {
        waitUntil("grid change " + count, new Callable<Boolean>() {
            public Boolean call() {
                return changes.get() >= count;
            }
        });
    }
}
