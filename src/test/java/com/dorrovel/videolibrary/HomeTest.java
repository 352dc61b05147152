/*
 * Stores a user with id 7, opens MainActivity and waits until the home list holds three rows: a
 * banner row, then one row per issue. Each issue row is checked through assertRow and text.
 * Clicking the second issue's more image must start MoreVideosActivity with 2 in both the
 * CONTENTTYPE and SUMNUM extras.
 */
package com.dorrovel.videolibrary;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cn.ymex.widget.banner.Banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The home tab lists the banner and one row per issue, and "more" opens that issue's videos. */
public class HomeTest extends AppTestSupport {

    @Test
    public void homeShowsIssuesAndMoreOpensTheirVideos() throws Exception {
        User user = new User();
        user.setUserId(7);
        SharedPreUtil.getInstance().putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout list = (LinearLayout) main.findViewById(R.id.home_list_view);
        // Rows arrive after setup returns, so the child count is polled until it reaches 3 rather
        // than read once.
        waitUntil("home rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 3;
            }
        });

        Banner banner = (Banner) list.getChildAt(0).findViewById(R.id.banner);
        assertNotNull(banner);
        assertEquals(3, banner.getPageView().getAdapter().getCount());

        assertRow(list.getChildAt(1), "第1期", "静夜思", "春晓", "论语·学而", "三字经·人之初", "悯农", "江雪");
        assertRow(list.getChildAt(2), "第2期", "望庐山瀑布", "游子吟", "论语·为政", "弟子规·总叙", "鹿柴", "春夜喜雨");

        list.getChildAt(2).findViewById(R.id.jiangjie_image_more).performClick();
        Intent more = nextStarted();
        assertEquals(MoreVideosActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra(MoreVideosActivity.CONTENTTYPE, -1));
        assertEquals(2, more.getIntExtra(MoreVideosActivity.SUMNUM, -1));
    }

    /** The issue title, then the two card titles of the read, explain and write sections. */
    private static void assertRow(View row, String issue, String... cards) {
        assertEquals(issue, text(row, R.id.title_qi));
        // cards is read in pairs per section: section s uses cards[2s] and cards[2s+1]. The read
        // section takes cards 0 and 1, explain takes 2 and 3, and write takes 4 and 5. Fewer than
        // six cards throws ArrayIndexOutOfBoundsException.
        int[] sections = {R.id.songdu_lineear, R.id.jian_jie_lineear, R.id.shuxie_lineear};
        for (int s = 0; s < sections.length; s++) {
            View section = row.findViewById(sections[s]);
            assertEquals(cards[2 * s], text(section, R.id.item_title1));
            assertEquals(cards[2 * s + 1], text(section, R.id.item_title2));
        }
    }

    /**
     * Fails unless the view is visible, so every title read through it also proves the row shows
     * it.
     */
    private static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
