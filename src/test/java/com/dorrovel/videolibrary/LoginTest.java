/*
 * Exercises LoginActivity's password login, code login, registration and back handling, each test
 * with a fresh phone number from newPhone. Several tests register through registerAndLogin and
 * then store an empty User before building LoginActivity, since later assertions read the stored
 * user's id. smsCode is asked for code 1 right after the register page requests one. It is asked
 * for code 2 when a code is requested after registerAndLogin.
 */
package com.dorrovel.videolibrary;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Password login, code login and registration on LoginActivity. */
public class LoginTest extends AppTestSupport {

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        String phone = newPhone();
        User registered = registerAndLogin(phone, "secret1");

        // Logging in again with the same password must yield the id registration gave, with
        // primary set and no password kept in the stored user.
        User stored = loginWithPassword(phone, "secret1");
        assertEquals(registered.getUserId(), stored.getUserId());
        assertNotNull(stored.getPrimary());
        assertNull(stored.getPassWrod());
    }

    @Test
    public void backLeavesRegisterForLoginThenClosesAndOtherKeysPassOn() throws Exception {
        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Keys other than back must return false so they pass on to default handling, as volume up
        // does here.
        assertFalse(login.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        click(login, R.id.register_tv);
        // Back is sent as a down and up pair. On the register view it returns to the password
        // login view instead of closing, which is why next_btn is gone afterwards.
        pressBack(login);
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.next_btn).getVisibility());
        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, "secret1");
        click(login, R.id.login_btn);
        waitForToast("登陆成功");

        // A freshly built LoginActivity starts on the login view, so back there finishes the
        // activity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pressBack(again);
        assertTrue(again.isFinishing());
    }

    private static void pressBack(LoginActivity login) {
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void badPhoneAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_btn);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_tv, "12345");
        click(login, R.id.login_btn);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        registerAndLogin(phone, "secret1");
        // Storing an empty User after registration logs the phone out, so the later check for id 0
        // shows that the wrong password stored no user.
        SharedPreUtil.getInstance().putUser(new User());
        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, "wrong");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertNull(nextStarted());
        assertEquals(0, SharedPreUtil.getInstance().getUser().getUserId());
    }

    @Test
    public void codeLoginCountsDownAndLogsIn() throws Exception {
        String phone = newPhone();
        User registered = registerAndLogin(phone, "secret1");
        SharedPreUtil.getInstance().putUser(new User());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.code_login_tv);
        type(login, R.id.phone_tv, phone);
        final Button codeBtn = login.findViewById(R.id.get_code_btn);
        assertEquals(View.VISIBLE, codeBtn.getVisibility());
        codeBtn.performClick();
        // The code button disables as soon as it is clicked and stays disabled while the countdown
        // shows 60.
        assertFalse(codeBtn.isEnabled());
        waitForToast("验证码发送成功");
        waitUntil("countdown", () -> codeBtn.getText().toString().equals("60"));
        assertFalse(codeBtn.isEnabled());
        type(login, R.id.code_edit, smsCode(phone, 2));
        click(login, R.id.login_btn);
        waitForToast("登陆成功");
        assertStarted(MainActivity.class);
        User stored = SharedPreUtil.getInstance().getUser();
        assertEquals(registered.getUserId(), stored.getUserId());
        assertNotNull(stored.getPrimary());
    }

    @Test
    public void registerStoresUserAndReturnsToPasswordLogin() throws Exception {
        String phone = newPhone();
        LoginActivity login = registerPageWithCode(phone);
        type(login, R.id.code_edit, smsCode(phone, 1));
        type(login, R.id.code_edit_sign_up_edit, "newpass");
        click(login, R.id.next_btn);
        waitForToast("注册成功");
        int id = SharedPreUtil.getInstance().getUser().getUserId();
        assertTrue(id > 0);
        // A successful registration switches the page back to password login, with login and
        // forget-password visible and next hidden. The new user's id is already stored.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.next_btn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_password_tv).getVisibility());

        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, "newpass");
        click(login, R.id.login_btn);
        waitForToast("登陆成功");
        assertEquals(id, SharedPreUtil.getInstance().getUser().getUserId());
    }

    @Test
    public void registerWithoutPasswordOrWithWrongCodeIsRefused() throws Exception {
        String phone = newPhone();
        LoginActivity login = registerPageWithCode(phone);
        String code = smsCode(phone, 1);
        type(login, R.id.code_edit, code);
        click(login, R.id.next_btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // Picks whichever of two fixed six-digit codes differs from the real one, so the typed
        // code is wrong even when the real code is 000000.
        type(login, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        type(login, R.id.code_edit_sign_up_edit, "newpass");
        click(login, R.id.next_btn);
        waitForToast("验证码错误");
        // A failed registration stores no user and keeps the register view, so the user can retry.
        assertEquals(0, SharedPreUtil.getInstance().getUser().getUserId());
        assertEquals(View.VISIBLE, login.findViewById(R.id.next_btn).getVisibility());
    }
}
