/*
 * Drives the settings activity opened on its feedback page as a logged-in user, and checks how the
 * title bar's right text submits. Setup stores a user before the activity is built. One test fills
 * both fields and expects a confirmation dialog whose positive button finishes the page. The other
 * clicks with fields empty and expects refusal toasts and no dialog.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback page (MIneSettingActivity page 3) submits from the title bar, then closes. */
public class FeedbackTest extends AppTestSupport {

    private MIneSettingActivity page;

    @Before
    public void openFeedback() {
        User user = new User();
        user.setUserId(7);
        user.setUserName("小明");
        // The user is stored before the activity is built, so the page sees a logged-in user from
        // its first setup.
        SharedPreUtil.getInstance().putUser(user);
        Intent intent = new Intent().putExtra(MIneSettingActivity.FRAGMENT_TAG, 3);
        page = Robolectric.buildActivity(MIneSettingActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackIsSubmittedAndThePageCloses() throws Exception {
        assertEquals("提交", page.titleBar.rightTv.getText().toString());
        type(page, R.id.message_edit, "希望多一些古诗视频");
        type(page, R.id.phone_edit, newPhone());
        page.titleBar.rightTv.performClick();
        // Submission completes after the click returns, so the test waits for a showing dialog
        // with the success message instead of checking at once.
        waitUntil("the confirmation dialog", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && "提交成功".equals(String.valueOf(shadowOf(dialog).getMessage()));
        });
        // The page must still be open while the dialog shows. Idling the main looper after the
        // positive click lets the queued finish take effect.
        assertFalse(page.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(page.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void emptyMessageOrPhoneIsRefused() {
        // The message is checked before the phone. With both empty only the message toast appears,
        // and after a message is typed the refusal moves on to the phone.
        page.titleBar.rightTv.performClick();
        assertEquals("请写入意见", ShadowToast.getTextOfLatestToast());
        type(page, R.id.message_edit, "希望多一些古诗视频");
        page.titleBar.rightTv.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
