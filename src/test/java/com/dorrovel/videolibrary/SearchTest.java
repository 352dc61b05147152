/*
 * Checks SearchActivity's hot words and result list. The first test shows that the title bar's
 * search field starts SearchActivity, and waits for five hot words in a fixed order. A typed word
 * submitted from the keyboard and a tapped hot word must then each fill search_list with matching
 * titles. The second test shows that a query with no match shows a toast and empties a list that
 * had results.
 */
package com.dorrovel.videolibrary;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrovel.videolibrary.bean.User;
import com.dorrovel.videolibrary.utils.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Search from the title bar; hot words, typed words and tapped hot words list the matches. */
public class SearchTest extends AppTestSupport {

    @Test
    public void titleBarOpensSearchAndWordsListMatches() throws Exception {
        User user = new User();
        user.setUserId(7);
        SharedPreUtil.getInstance().putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.home_search_ed);
        assertStarted(SearchActivity.class);

        // The started intent is only checked, not used; the activity is built separately with no
        // extras.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowlayout_hotword);
        waitUntil("hot words", new Callable<Boolean>() {
            public Boolean call() {
                return hot.getChildCount() == 5;
            }
        });
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            words.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("静夜思", "论语", "春", "三字经", "咏"), words);

        ListView list = (ListView) search.findViewById(R.id.search_list);
        EditText edit = (EditText) search.findViewById(R.id.home_search_ed);
        edit.setText("春");
        // The search runs when the word is submitted through onEditorAction, not when setText
        // changes the field.
        edit.onEditorAction(3);
        waitForTitles(list, Arrays.asList("春晓", "春夜喜雨"));

        // Tapping the second hot word, 论语, must search the same way as typing it.
        hot.getChildAt(1).performClick();
        waitForTitles(list, Arrays.asList("论语·学而", "论语·为政"));
    }

    @Test
    public void noMatchSaysNoRecordAndClearsTheList() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_list);
        EditText edit = (EditText) search.findViewById(R.id.home_search_ed);
        edit.setText("静夜思");
        edit.onEditorAction(3);
        waitForTitles(list, Collections.singletonList("静夜思"));
        // The list had one row before this query, so the zero count shows a no-match search clears
        // old results instead of keeping them.
        edit.setText("红楼梦");
        edit.onEditorAction(3);
        waitForToast("暂无记录");
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Waits until the shown titles equal the given list exactly, in order.
     */
    private static void waitForTitles(final ListView list, final List<String> titles) throws Exception {
        waitUntil("results " + titles, new Callable<Boolean>() {
            public Boolean call() {
                return Shown.titles(list).equals(titles);
            }
        });
    }
}
