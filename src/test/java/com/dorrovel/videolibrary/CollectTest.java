/*
 * Exercises the collections page end to end: each test registers and logs in, collects videos by
 * tapping the collect button of a VideoPlayActivity, then opens MIneSettingActivity on page 2 and
 * checks its rows. Titles come from the service replacement, where ids 1 and 2 show as 静夜思 and 春晓.
 * Row counts are awaited through rowsAre because the list fills after the answers arrive.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Collections page (MIneSettingActivity page 2): list, edit, select all, delete, and tapping a row. */
public class CollectTest extends AppTestSupport {

    /**
     * After select-all, unchecking the first row leaves only the second marked, so delete removes
     * 春晓 and keeps 静夜思; the title bar then reads 编辑 again, meaning edit mode ended. Tapping the
     * remaining row, which has no download record, opens the download dialog instead of playback.
     */
    @Test
    public void collectedVideosAreListedEditedDeletedAndOfferDownload() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        collect("1");
        collect("2");

        MIneSettingActivity page = openCollections();
        LinearLayout list = (LinearLayout) page.findViewById(R.id.collection_linear);
        waitUntil("two collected rows", rowsAre(list, 2));
        assertEquals("静夜思", title(list, 0));
        assertEquals("春晓", title(list, 1));

        assertEquals("编辑", page.titleBar.rightTv.getText().toString());
        // Entering edit mode shows the row checkboxes and the bottom bar with select-all and
        // delete.
        page.titleBar.rightTv.performClick();
        CheckBox first = (CheckBox) list.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.botttom).getVisibility());
        click(page, R.id.select_all_tv);
        first.setChecked(false);
        click(page, R.id.delete_tv);
        waitForToast("删除成功");
        waitUntil("the list without the deleted row", rowsAre(list, 1));
        assertEquals("静夜思", title(list, 0));
        assertEquals("编辑", page.titleBar.rightTv.getText().toString());

        list.getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("静夜思", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        waitForToast("创建下载成功");
        // The last broadcast the app sent must name the app's own package.
        List<Intent> sent = shadowOf(page.getApplication()).getBroadcastIntents();
        assertEquals(page.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    /**
     * Deleting the middle row (id 2) and then collecting it again must not let the earlier
     * selection carry over: select-all and delete after that leave only the re-collected 春晓.
     */
    @Test
    public void aSecondDeleteRemovesOnlyWhatIsSelectedThen() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        collect("1");
        collect("2");
        collect("3");
        MIneSettingActivity page = openCollections();
        LinearLayout list = (LinearLayout) page.findViewById(R.id.collection_linear);
        waitUntil("three collected rows", rowsAre(list, 3));
        page.titleBar.rightTv.performClick();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
        click(page, R.id.delete_tv);
        waitForToast("删除成功");
        waitUntil("two rows", rowsAre(list, 2));

        // Collected while the page stays open; the expected end state is a single 春晓 row.
        collect("2");
        page.titleBar.rightTv.performClick();
        click(page, R.id.select_all_tv);
        click(page, R.id.delete_tv);
        waitForToast("删除成功");
        waitUntil("the collected-again row", rowsAre(list, 1));
        assertEquals("春晓", title(list, 0));
    }

    /**
     * With no collections the page toasts 暂无收藏 right after setup, hides the edit text and adds no
     * rows.
     */
    @Test
    public void withoutCollectionsThePageSaysSoAndHidesEdit() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MIneSettingActivity page = openCollections();
        assertEquals("暂无收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.titleBar.rightTv.getVisibility());
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.collection_linear)).getChildCount());
    }

    /**
     * A download-history row for id 3 makes tapping the collected row play the local file; the
     * intent extras carry the path, sku and id stored in that row.
     */
    @Test
    public void aDownloadedRowPlaysItsLocalCopy() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        collect("3");
        ContentValues row = new ContentValues();
        row.put("video_title", "咏鹅");
        row.put("video_local_url", "/sdcard/videos/video-03.mp4");
        row.put("video_id", "3");
        row.put("sku", "ZYK-CC-0003");
        DatabaseManager.getInstance().openDatabase().insert(SQLiteHelper.TABLE_DOWNLOAD_HIS, null, row);
        DatabaseManager.getInstance().closeDatabase();

        MIneSettingActivity page = openCollections();
        LinearLayout list = (LinearLayout) page.findViewById(R.id.collection_linear);
        waitUntil("the collected row", rowsAre(list, 1));
        list.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertNotNull(play);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/videos/video-03.mp4", play.getStringExtra("filePath"));
        assertEquals("ZYK-CC-0003", play.getStringExtra("sku"));
        assertEquals("3", play.getStringExtra("id"));
    }

    /**
     * Opens VideoPlayActivity with an empty temp file as filePath and the given id, taps collect
     * and waits for 收藏成功 before finishing it.
     */
    private static void collect(String videoId) throws Exception {
        File file = File.createTempFile("video", ".mp4");
        Intent intent = new Intent().putExtra("id", videoId).putExtra("sku", "sku").putExtra("filePath", file.getPath());
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        click(play, R.id.collection_tv);
        waitForToast("收藏成功");
        play.finish();
    }

    private static MIneSettingActivity openCollections() {
        // Extra value 2 opens the collections page.
        Intent intent = new Intent().putExtra(MIneSettingActivity.FRAGMENT_TAG, 2);
        return Robolectric.buildActivity(MIneSettingActivity.class, intent).setup().get();
    }

    private static Callable<Boolean> rowsAre(LinearLayout list, int n) {
        // Read again on each idle pass of waitUntil, so the count is checked as rows arrive.
        return () -> list.getChildCount() == n;
    }

    private static String title(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }
}
