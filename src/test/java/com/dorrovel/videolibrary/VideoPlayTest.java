/*
 * Tests VideoPlayActivity under Robolectric, where the player writes "播放: " and the file name into
 * the state text R.id.start, or throws when the file is missing. Helpers build the launch intent,
 * write 1 KB files into the app's files dir and insert download-history rows that mark a
 * recommended video as downloaded. Details and recommendations load later, so they are polled. A
 * tap on a downloaded recommendation switches playback at once, and a tap on one not yet
 * downloaded opens a dialog that leads to a download broadcast.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoPlayActivity plays a local file, loads details and recommendations, collects, switches or asks. */
public class VideoPlayTest extends AppTestSupport {

    @Test
    public void playsLoadsDetailsCollectsAndSwitchesToDownloadedRecommendation() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        File file = localVideo("video_1.mp4");
        downloadedRow(2, "春晓", localVideo("video_2.mp4"), "ZYK-CC-0002");
        final VideoPlayActivity play = open(file.getAbsolutePath(), "ZYK-CC-0001", 1);
        assertEquals("播放: video_1.mp4", text(play, R.id.start));
        waitForText(play, R.id.video_title_tv, "静夜思");
        // The expected date is formatted from the same millisecond value in the JVM's default time
        // zone, so it matches whatever zone the test runs in.
        assertEquals("发布 : " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1512788418000L)), text(play, R.id.date_tv));
        assertEquals("李白《静夜思》配乐朗读，床前明月光。", text(play, R.id.video_content));
        LinearLayout recommended = (LinearLayout) play.findViewById(R.id.tuijian_linear);
        assertEquals(4, recommended.getChildCount());
        assertEquals("春晓", ((TextView) recommended.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(R.mipmap.video_collect, collectIcon(play));

        click(play, R.id.collection_tv);
        waitForToast("收藏成功");
        // Collecting video 1 must store the collections string as exactly ",1".
        assertEquals(",1", SharedPreUtil.getInstance().getUser().getCollections());
        // A second activity for the same video must read the collected state back and show the
        // video_collected icon.
        final VideoPlayActivity reloaded = open(file.getAbsolutePath(), "ZYK-CC-0001", 1);
        waitUntil("collected icon after reload", new Callable<Boolean>() {
            public Boolean call() {
                return collectIcon(reloaded) == R.mipmap.video_collected;
            }
        });

        recommended.getChildAt(0).performClick();
        // This is asserted without waiting, because the switch to the downloaded file happens
        // within the tap, while the new title arrives later.
        assertEquals("播放: video_2.mp4", text(play, R.id.start));
        waitForText(play, R.id.video_title_tv, "春晓");
    }

    @Test
    public void missingFileIsRefusedAndUndownloadedRecommendationAsksToDownload() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // A missing path makes the player throw, which is shown as a toast, yet the details still
        // load.
        VideoPlayActivity play = open("/nonexistent/video_1.mp4", "ZYK-CC-0001", 1);
        waitForToast("视频文件不存在");
        waitForText(play, R.id.video_title_tv, "静夜思");
        LinearLayout recommended = (LinearLayout) play.findViewById(R.id.tuijian_linear);
        recommended.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("咏鹅", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.confirm_tv).performClick();
        waitForToast("创建下载成功");
        List<Intent> sent = shadowOf(play.getApplication()).getBroadcastIntents();
        // The download is sent as a broadcast whose "URl" extra, spelled as written, must end with
        // /video-03.mp4.
        assertTrue(sent.get(sent.size() - 1).getStringExtra("URl").endsWith("/video-03.mp4"));

        // Adding the row afterwards lets the same activity play 春晓, so the download history is
        // looked up on each tap.
        downloadedRow(2, "春晓", localVideo("video_2.mp4"), "ZYK-CC-0002");
        recommended.getChildAt(0).performClick();
        assertEquals("播放: video_2.mp4", text(play, R.id.start));

        // With an unlisted id and sku, clicking download must leave the activity running.
        VideoPlayActivity unknown = open(localVideo("video_9.mp4").getAbsolutePath(), "ZYK-CC-0099", 99);
        click(unknown, R.id.download_tv);
        assertFalse(unknown.isFinishing());
    }

    static VideoPlayActivity open(String filePath, String sku, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("filePath", filePath).putExtra("sku", sku).putExtra("id", String.valueOf(id));
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    /**
     * Writes 1024 zero bytes, replacing any file of that name, so the player's existence check
     * passes.
     */
    static File localVideo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }

    /**
     * Marks a video as downloaded by inserting a history row, and each openDatabase here is paired
     * with closeDatabase.
     */
    static void downloadedRow(int videoId, String title, File file, String sku) {
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("pic_url", "");
        values.put("video_local_url", file.getAbsolutePath());
        values.put("video_id", String.valueOf(videoId));
        values.put("sku", sku);
        DatabaseManager.getInstance().openDatabase().insert(SQLiteHelper.TABLE_DOWNLOAD_HIS, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    private static String text(VideoPlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static void waitForText(final VideoPlayActivity play, final int id, final String expected) throws Exception {
        waitUntil(expected, new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(text(play, id));
            }
        });
    }

    /**
     * Index 1 of the compound drawables is the top one. Robolectric's shadow reports the resource
     * it was created from, and 0 stands for no top drawable.
     */
    private static int collectIcon(VideoPlayActivity play) {
        Drawable top = ((TextView) play.findViewById(R.id.collection_tv)).getCompoundDrawables()[1];
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }
}
