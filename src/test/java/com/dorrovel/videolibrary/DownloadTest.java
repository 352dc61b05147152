/*
 * Follows a download from a discovery grid tap through the confirm dialog to the download list,
 * the download-history table and playback. It also checks that a user stored without logging in
 * gets a refusal toast instead. Helpers switch MainActivity to the discovery tab, tap the first
 * grid item, confirm the dialog titled with that video, and find DownloadFragment among the
 * activity's fragments.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.DiscoverBean;
import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.fragment.DownloadFragment;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Download a video from the discovery tab, record and list it; the SDK refuses without a key. */
public class DownloadTest extends AppTestSupport {

    /**
     * A logged-in user's confirm creates a progress row that leaves downloadLinear once done at
     * 100%, writes exactly one history row, and makes the file playable from the downloaded tab
     * with the same id, sku and path.
     */
    @Test
    public void confirmedDownloadIsRecordedListedAndPlays() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DiscoverBean.Data.VideoInfoVOListBean video = tapFirstDiscoveryVideo(main);
        final DownloadFragment downloads = downloadFragment(main);
        final View[] row = new View[1];
        // The progress row is removed when the download ends, so the listener keeps the added
        // child for the checks after it.
        downloads.downloadLinear.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { row[0] = child; }
            public void onChildViewRemoved(View parent, View child) { }
        });

        confirmDownloadDialog(video.getTitle());
        waitForToast("创建下载成功");
        assertFalse(downloads.isHidden());
        waitUntil("download finished", new Callable<Boolean>() {
            public Boolean call() {
                // row[0] must be set first, otherwise a count of 0 could only mean the row had not
                // been added yet.
                return row[0] != null && downloads.downloadLinear.getChildCount() == 0;
            }
        });
        assertEquals(100, ((ProgressBar) row[0].findViewById(R.id.item_download_progress)).getProgress());
        assertEquals("100%", ((TextView) row[0].findViewById(R.id.item_download_percent)).getText().toString());

        Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("select video_id, sku, video_local_url from "
                + SQLiteHelper.TABLE_DOWNLOAD_HIS, null);
        assertTrue(c.moveToFirst());
        String id = c.getString(0), sku = c.getString(1), path = c.getString(2);
        assertFalse(c.moveToNext());
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        assertEquals(String.valueOf(video.getId()), id);
        // The sku column holds the video's download URL, not a separate code.
        assertEquals(video.getDownloadUrl(), sku);
        // A non-empty file at the stored path shows the bytes were written.
        assertTrue(new File(path).length() > 0);

        // Switching to the downloaded tab shows downloadedLinear with the finished item.
        click(main, R.id.downed_relative);
        LinearLayout downloaded = downloads.downloadedLinear;
        assertEquals(View.VISIBLE, downloaded.getVisibility());
        assertEquals(1, downloaded.getChildCount());
        assertEquals(video.getTitle(), ((TextView) downloaded.getChildAt(0).findViewById(R.id.item_download_title)).getText().toString());
        downloaded.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("filePath"));
        assertEquals(sku, play.getStringExtra("sku"));
        assertEquals(id, play.getStringExtra("id"));
    }

    /**
     * A user stored directly with only an id gets a toast containing 授权密钥为空, no progress row and
     * no success toast.
     */
    @Test
    public void confirmWithoutStoredKeyToastsSdkRefusal() throws Exception {
        User user = new User();
        user.setUserId(7);
        SharedPreUtil.getInstance().putUser(user);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DiscoverBean.Data.VideoInfoVOListBean video = tapFirstDiscoveryVideo(main);
        confirmDownloadDialog(video.getTitle());
        waitUntil("refusal toast", new Callable<Boolean>() {
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.contains("授权密钥为空");
            }
        });
        assertEquals(0, downloadFragment(main).downloadLinear.getChildCount());
        assertFalse(ShadowToast.showedToast("创建下载成功"));
    }

    /**
     * Waits for grid items because the grid fills after the service answers; the tapped item is
     * returned so callers can compare title, id and URL.
     */
    private static DiscoverBean.Data.VideoInfoVOListBean tapFirstDiscoveryVideo(final MainActivity main) throws Exception {
        click(main, R.id.discovery_rela);
        waitUntil("discovery grid", new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) main.findViewById(R.id.discovery_grid_view);
                return grid != null && grid.getAdapter().getCount() > 0;
            }
        });
        GridView grid = (GridView) main.findViewById(R.id.discovery_grid_view);
        // performItemClick needs a row view, so one is built from the adapter without a
        // convertView.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        return (DiscoverBean.Data.VideoInfoVOListBean) grid.getAdapter().getItem(0);
    }

    private static void confirmDownloadDialog(String title) {
        // Takes the most recently shown alert dialog, checks it is showing with the video's title,
        // then taps confirm.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
    }

    /**
     * Fails the test when MainActivity holds no DownloadFragment.
     */
    private static DownloadFragment downloadFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadFragment) return (DownloadFragment) f;
        }
        throw new AssertionError("no download fragment");
    }
}
