/*
 * Exercises NextActivity in the two modes chosen by its FLAG extra: 2 shows the forgotten-password
 * form, and 1 the profile form with avatar and nickname. The reset test reaches the page through
 * LoginActivity's forget-password link, changes the password with an SMS code and proves it by
 * logging in. The profile test uploads an avatar through the popup and the picker result, then
 * saves a nickname and checks the stored user and the uploaded bytes. The refusal tests show the
 * order in which empty fields are checked.
 */
package com.dorrovel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password and profile completion on NextActivity. */
public class NextActivityTest extends AppTestSupport {

    @Test
    public void forgottenPasswordIsChangedAndThenLogsIn() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "oldpass");
        // Storing an empty User logs out before the login page is built.
        SharedPreUtil.getInstance().putUser(new User());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password_tv);
        Intent forget = nextStarted();
        assertEquals(NextActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(2, forget.getIntExtra("FLAG", -1));
        // The intent the link started is reused to build NextActivity, so the page gets the same
        // FLAG it was sent.
        NextActivity next = Robolectric.buildActivity(NextActivity.class, forget).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.forget_password__relative).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.post_icon_relative).getVisibility());
        type(next, R.id.phone_tv, phone);
        click(next, R.id.get_code_btn);
        waitForToast("验证码发送成功");
        type(next, R.id.code_edit, smsCode(phone, 2));
        type(next, R.id.code_edit_sign_up_edit, "newpass");
        click(next, R.id.save_btn);
        waitForToast("修改成功");

        // loginWithPassword with the new password checks that the reset reached the server.
        loginWithPassword(phone, "newpass");
    }

    @Test
    public void forgottenPasswordRefusesEmptyFields() {
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), NextActivity.class).putExtra("FLAG", 2);
        NextActivity next = Robolectric.buildActivity(NextActivity.class, forget).setup().get();
        // Fields are checked phone, then password, then code, with one toast per click for the
        // first empty field.
        click(next, R.id.save_btn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(next, R.id.phone_tv, newPhone());
        click(next, R.id.save_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(next, R.id.code_edit_sign_up_edit, "newpass");
        click(next, R.id.save_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileUploadsAvatarSavesNicknameAndOpensMain() throws Exception {
        String phone = newPhone();
        User user = registerAndLogin(phone, "secret1");
        NextActivity next = Robolectric.buildActivity(NextActivity.class,
                new Intent().putExtra("FLAG", 1)).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.post_icon_relative).getVisibility());

        click(next, R.id.user_icon_img);
        // The avatar choice comes from a popup window whose first button opens the album picker.
        LinearLayout popup = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        assertEquals("手机相册", ((Button) popup.getChildAt(0)).getText().toString());
        popup.getChildAt(0).performClick();
        // The picker is started for result with request code 202, and receiveResult feeds the
        // picked path back through that same intent.
        ShadowActivity.IntentForResult picker = shadowOf(next).getNextStartedActivityForResult();
        assertEquals(202, picker.requestCode);
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(avatar.toPath(), bytes);
        // The picker result carries the chosen file paths as a string list under "result".
        Intent picked = new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Collections.singletonList(avatar.getPath())));
        shadowOf(next).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        waitForToast("头像上传成功");

        type(next, R.id.nicheng_edit, "小明");
        click(next, R.id.save_btn);
        waitForToast("保存成功");
        assertStarted(MainActivity.class);
        User stored = SharedPreUtil.getInstance().getUser();
        assertEquals(user.getUserId(), stored.getUserId());
        assertEquals("小明", stored.getUserName());
        // The stored picture path is relative to Url.rootUrl, and the file at that address must
        // equal the written bytes, so the upload must keep the content exactly.
        try (InputStream in = new URL(Url.rootUrl + stored.getUserPic()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        // Logging in again reloads the user, so the nickname and picture must have been saved
        // there and not only in the local store.
        loginWithPassword(phone, "secret1");
        assertEquals("小明", SharedPreUtil.getInstance().getUser().getUserName());
        assertEquals(stored.getUserPic(), SharedPreUtil.getInstance().getUser().getUserPic());
    }

    @Test
    public void profileSaveWithoutAvatarIsRefused() {
        NextActivity next = Robolectric.buildActivity(NextActivity.class,
                new Intent().putExtra("FLAG", 1)).setup().get();
        type(next, R.id.nicheng_edit, "小明");
        click(next, R.id.save_btn);
        // Saving is refused until an avatar is uploaded, even with a nickname typed, and nothing
        // is started.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
