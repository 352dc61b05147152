/*
 * Exercises the settings page of MIneSettingActivity under Robolectric, using the helpers
 * inherited from AppTestSupport to register, click, type and wait. Each test starts from
 * registerAndLogin with a new phone number and opens the page through openSettings. It then checks
 * the outcome in SharedPreUtil's stored user, in toasts, in alert dialogs or in the latest popup
 * window. Outcomes that may arrive later are polled with waitUntil or waitForToast, while refusals
 * are asserted straight after the click.
 */
package com.dorrovel.videolibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings page (MIneSettingActivity page 1): avatar, gender, nickname, password and log out. */
public class SettingsTest extends AppTestSupport {

    @Test
    public void profileChangesAreStoredAndTheMainScreenFollows() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        // MainActivity is opened on its mine tab first, so the test can later see a nickname saved
        // in settings reach a screen that is already showing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine_relative);
        shadowOf(main.getMainLooper()).idle();
        TextView mainName = (TextView) main.findViewById(R.id.name_tv);
        MIneSettingActivity page = openSettings();

        click(page, R.id.gender_relative);
        popupButton("男").performClick();
        // Picking 男 must store gender code 1, and waitUntil polls because the save may complete
        // after the click returns.
        waitUntil("gender 男 stored", () -> SharedPreUtil.getInstance().getUser().getGender() == 1);
        assertEquals("男", ((TextView) page.findViewById(R.id.gender_tv)).getText().toString());

        click(page, R.id.name_relative);
        // Runs the work the row click posted, so the nickname field exists before typing into it.
        shadowOf(page.getMainLooper()).idle();
        type(page, R.id.user_name_edit, "小红");
        page.titleBar.rightTv.performClick();
        // The saved nickname must appear in the name field of the MainActivity opened earlier, as
        // well as in the stored user and on this page.
        waitUntil("the main screen's name", () -> "小红".equals(mainName.getText().toString()));
        assertEquals("小红", SharedPreUtil.getInstance().getUser().getUserName());
        assertEquals("小红", ((TextView) page.findViewById(R.id.user_name_tv)).getText().toString());

        click(page, R.id.icon_image);
        popupButton("手机相册").performClick();
        // Choosing 手机相册 must start ISListActivity for a result, which the test then answers itself
        // through receiveResult.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ISListActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The picked paths go back as a string list under the key "result".
        Intent result = new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(picture.getPath())));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, result);
        // The stored picture must be a server path such as /upload/x.png rather than the local
        // temp path. String.valueOf turns a null picture into "null", so the poll keeps failing
        // instead of throwing.
        waitUntil("uploaded avatar stored", () -> String.valueOf(SharedPreUtil.getInstance().getUser().getUserPic()).matches("/upload/.*\\.png"));
    }

    @Test
    public void passwordChangeLogsInAndQuitLeavesForLogin() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        MIneSettingActivity page = openSettings();

        click(page, R.id.password_relative);
        shadowOf(page.getMainLooper()).idle();
        type(page, R.id.phone_edit, phone);
        click(page, R.id.get_code_btn);
        waitForToast("验证码发送成功");
        type(page, R.id.code_edit, smsCode(phone, 2));
        type(page, R.id.password_edit, "newpass9");
        click(page, R.id.save_btn);
        // String.valueOf keeps a dialog without a message from throwing while the poll runs.
        waitUntil("the changed dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码修改成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the looper clock by one second, so tasks posted with a delay up to then run
        // before quit is clicked.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(page, R.id.quit_btn);
        assertTrue(page.isFinishing());
        assertStarted(LoginActivity.class);
        User stored = SharedPreUtil.getInstance().getUser();
        // After quit, the stored user has id 0 and no primary value, and the new password must
        // then work for login.
        assertEquals(0, stored.getUserId());
        assertNull(stored.getPrimary());

        loginWithPassword(phone, "newpass9");
    }

    @Test
    public void emptyNicknameAndSimplePasswordAreRefused() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        MIneSettingActivity page = openSettings();
        click(page, R.id.name_relative);
        shadowOf(page.getMainLooper()).idle();
        // A single space must count as an empty nickname.
        type(page, R.id.user_name_edit, " ");
        page.titleBar.rightTv.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        click(page, R.id.left_back_relative);
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(page, R.id.password_relative);
        shadowOf(page.getMainLooper()).idle();
        type(page, R.id.phone_edit, newPhone());
        type(page, R.id.code_edit, "123456");
        type(page, R.id.password_edit, "1234");
        click(page, R.id.save_btn);
        // This is checked with no wait, so the too-simple refusal happens during the click itself.
        assertEquals("密码太简单", ShadowToast.getTextOfLatestToast());
    }

    private static MIneSettingActivity openSettings() {
        Intent intent = new Intent().putExtra(MIneSettingActivity.FRAGMENT_TAG, 1);
        return Robolectric.buildActivity(MIneSettingActivity.class, intent).setup().get();
    }

    private static View popupButton(String text) {
        // Only direct children of the latest popup's content view are searched, and that popup
        // must still be showing.
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
        }
        throw new AssertionError("no popup button " + text);
    }
}
