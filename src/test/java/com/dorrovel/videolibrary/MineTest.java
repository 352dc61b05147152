/*
 * Stores a named user, opens the mine tab of MainActivity and checks three things in order: the
 * shown name, the settings page number each row starts MIneSettingActivity with, and the service
 * call. The call runs three times. Cancel closes the dialog and starts nothing, confirm without
 * CALL_PHONE starts a permission request, and confirm after granting it starts ACTION_CALL to
 * faq_tv's number.
 */
package com.dorrovel.videolibrary;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab shows the stored user's name, opens settings pages and calls the service number. */
public class MineTest extends AppTestSupport {

    @Test
    public void mineTabShowsNameOpensPagesAndCallsService() {
        User user = new User();
        user.setUserId(7);
        user.setUserName("小明");
        SharedPreUtil.getInstance().putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.mine_relative);
        // Idling lets the tab switch finish before name_tv is read.
        shadowOf(main.getMainLooper()).idle();

        assertEquals("小明", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
        assertPage(main, R.id.mine_collect_relative, 2);
        assertPage(main, R.id.mine_opinion_relative, 3);
        assertPage(main, R.id.mine_icon, 1);

        // The number is read from faq_tv and trimmed; the dialog text and the tel: URI must both
        // use that same trimmed text.
        String number = ((TextView) main.findViewById(R.id.faq_tv)).getText().toString().trim();
        click(main, R.id.mine_faq_relative);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打客服电话" + number, shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertNull(nextStarted());

        click(main, R.id.mine_faq_relative);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Robolectric records the permission request as a started activity with this action, which
        // is how the missing permission shows up here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.mine_faq_relative);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        Intent call = nextStarted();
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + number), call.getData());
    }

    /**
     * Clicks a row and checks that it started MIneSettingActivity with the given page under
     * FRAGMENT_TAG. The default of -1 makes a missing extra fail.
     */
    private static void assertPage(MainActivity main, int row, int page) {
        click(main, row);
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(MIneSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getIntExtra(MIneSettingActivity.FRAGMENT_TAG, -1));
    }
}
