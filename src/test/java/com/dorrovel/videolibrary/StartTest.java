/*
 * Checks MainActivity's start-up choice, which these tests steer only through the user held by
 * SharedPreUtil. With nothing stored, the activity starts LoginActivity and finishes. With a
 * stored user whose id is 7, all four tab views are visible and the home fragment is the only
 * shown fragment in R.id.content.
 */
package com.dorrovel.videolibrary;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.fragment.HomeFragment;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher sends a new user to login, and shows the tabs and home page to a stored one. */
public class StartTest extends AppTestSupport {

    @Test
    public void launcherWithoutStoredUserOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherWithStoredUserShowsTabsAndHome() {
        User user = new User();
        user.setUserId(7);
        SharedPreUtil.getInstance().putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.home_layout, R.id.discovery_rela, R.id.down_layout, R.id.mine_relative}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        boolean homeShown = false, otherShown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // HomeFragment counts wherever it sits, but other fragments count only when placed in
            // R.id.content, so fragments in other containers are ignored.
            if (f instanceof HomeFragment) homeShown = !f.isHidden();
            else if (f.getId() == R.id.content && !f.isHidden()) otherShown = true;
        }
        assertTrue(homeShown && !otherShown);
    }
}
