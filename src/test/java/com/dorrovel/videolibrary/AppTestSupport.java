package com.dorrovel.videolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the app runs under Robolectric against the video service replacement
 * (stubs/server, started by ServerListener); answers arrive on OkHttp's threads and are posted to
 * the main looper, so tests idle it until what they wait for shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @Before
    public void resetStoredState() {
        SharedPreUtil.getInstance().putUser(new User());
        SharedPreUtil.getInstance().setHistoryid(0);
        DatabaseManager.getInstance().openDatabase().delete(SQLiteHelper.TABLE_DOWNLOAD_HIS, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /** A phone number no other test uses in this run. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Idles the main looper until the condition holds, or fails after 10 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a toast with that text (answers may arrive in any order), then forgets the toasts seen. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        ShadowToast.reset();
    }

    /** The n-th code the service "sent" to that phone (its SMS outbox), counted from 1. */
    protected static String smsCode(final String phone, final int n) throws Exception {
        final Path outbox = Paths.get(System.getProperty("videolib.smsOutbox", "target/sms-outbox.txt"));
        final String[] code = new String[1];
        waitUntil("sms code for " + phone, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (!Files.exists(outbox)) return false;
                int seen = 0;
                for (String line : Files.readAllLines(outbox, StandardCharsets.UTF_8)) {
                    if (line.startsWith("SMS to " + phone + ": ") && ++seen == n) {
                        code[0] = line.substring(line.lastIndexOf(' ') + 1);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertStarted(Class<?> cls) {
        Intent next = nextStarted();
        assertNotNull("no activity started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /**
     * Registers a new user and logs in through LoginActivity as a user does; the stored user is then
     * the logged-in one.
     */
    protected static User registerAndLogin(String phone, String password) throws Exception {
        LoginActivity login = registerPageWithCode(phone);
        type(login, R.id.code_edit, smsCode(phone, 1));
        type(login, R.id.code_edit_sign_up_edit, password);
        click(login, R.id.next_btn);
        waitForToast("注册成功");
        login.finish();
        return loginWithPassword(phone, password);
    }

    /** A new LoginActivity on its register page, after a code was sent to that phone. */
    protected static LoginActivity registerPageWithCode(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register_tv);
        type(login, R.id.phone_tv, phone);
        click(login, R.id.get_code_btn);
        waitForToast("验证码发送成功");
        return login;
    }

    /** Logs in through a new LoginActivity's password mode; the stored user is then the logged-in one. */
    protected static User loginWithPassword(String phone, String password) throws Exception {
        SharedPreUtil.getInstance().putUser(new User());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_tv, phone);
        type(login, R.id.code_edit, password);
        click(login, R.id.login_btn);
        waitForToast("登陆成功");
        assertStarted(MainActivity.class);
        login.finish();
        return SharedPreUtil.getInstance().getUser();
    }
}
