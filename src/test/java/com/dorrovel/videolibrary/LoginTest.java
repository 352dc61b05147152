package com.dorrovel.videolibrary;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 4: password login, code login and registration on LoginActivity. */
public class LoginTest extends AppTestSupport {

    @Test
    public void passwordLoginStoresUserAndOpensMain() throws Exception {
        String phone = newPhone();
        User registered = registerAndLogin(phone, "secret1");
        SharedPreUtil.getInstance().putUser(new User());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, "secret1");
        click(login, R.id.login_btn);
        waitForToast("登陆成功");
        assertStarted(MainActivity.class);
        User stored = SharedPreUtil.getInstance().getUser();
        assertEquals(registered.getUserId(), stored.getUserId());
        assertNotNull(stored.getPrimary());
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
        SharedPreUtil.getInstance().putUser(new User());
        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, "wrong");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        assertNull(nextStarted());
        assertEquals(0, SharedPreUtil.getInstance().getUser().getUserId());
    }
}
