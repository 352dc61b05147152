/*
 * Checks what the main screen's progress_layout does with and without play history. The first test
 * registers a fresh user, records a downloaded video, and opens and finishes the player once; the
 * click must then start VideoPlayActivity with that video's id, path and sku. The second uses a
 * fresh user with no plays and expects an info dialog and no started activity.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's progress_layout reopens the last played video, or says there is none. */
public class LastPlayedTest extends AppTestSupport {

    @Test
    public void reopensLastPlayedDownloadedVideo() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        File file = VideoPlayTest.localVideo("video_5.mp4");
        VideoPlayTest.downloadedRow(5, "论语·学而", file, "ZYK-CC-0005");
        VideoPlayTest.open(file.getAbsolutePath(), "ZYK-CC-0005", 5).finish();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.progress_layout);
        Intent play = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The id travels as a string extra, so the int 5 given to the player comes back as "5".
        assertEquals("5", play.getStringExtra("id"));
        assertEquals(file.getAbsolutePath(), play.getStringExtra("filePath"));
        assertEquals("ZYK-CC-0005", play.getStringExtra("sku"));
    }

    @Test
    public void withoutHistorySaysThereIsNone() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.progress_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还没有播放记录", shadowOf(dialog).getMessage().toString());
        assertNull(nextStarted());
    }
}
