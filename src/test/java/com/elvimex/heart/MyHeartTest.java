/*
 * Covers MyHeartActivity for a signed-in user. It has two pager tabs, posts and comments, whose
 * ListViews come from fragments found by their FragmentPagerAdapter tags. A sliding menu of
 * categories reloads both tabs filtered by the row picked. Expected contents are computed straight
 * from the server's hearts and heartReplies tables. Each test pauses, stops and destroys the
 * activity in finally, even when an assertion fails.
 */
package com.elvimex.heart;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.DiscussListDetailedActivity;
import com.elvimex.yuningapp.MyHeartActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MyHeartActivity: my posts and my comments, each in its tab; the side menu filters both by category. */
public class MyHeartTest extends HeartTestBase {

    private static ListView list(MyHeartActivity a, int page) {
        // Page 0 is the posts tab and page 1 the comments tab. Both fragments use the same list
        // id.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myheart_viewPager + ":" + page);
        return (ListView) f.getView().findViewById(R.id.myquiz_ListView);
    }

    /** Rows of a user's table, newest first, kept where the post's category matches (0 = all). */
    private static List<JSONObject> mine(String table, int classifyId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : server().table(table)) {
            JSONObject row = (JSONObject) o;
            // A reply's category comes from its parent post, found by heartId. With classifyId 0
            // that lookup is never read, because the check short-circuits.
            JSONObject heart = table.equals("hearts") ? row : server().find("hearts", "id", row.getIntValue("heartId"));
            // The user is fixed to 1 whatever signIn chose. Inserting at index 0 puts the last
            // table row first.
            if (row.getIntValue("userId") == 1 && (classifyId == 0 || heart.getIntValue("classifyId") == classifyId)) out.add(0, row);
        }
        return out;
    }

    private static String text(ListView l, int i, int id) {
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void myPostsAndCommentsByCategory() throws Exception {
        ActivityController<MyHeartActivity> c = Robolectric.buildActivity(MyHeartActivity.class).setup();
        MyHeartActivity a = c.get();
        try {
            ListView posts = list(a, 0), comments = list(a, 1);
            List<JSONObject> myPosts = mine("hearts", 0), myReplies = mine("heartReplies", 0);
            // The two tabs load independently, so the wait holds until both sizes match.
            waitFor(() -> count(posts) == myPosts.size() && count(comments) == myReplies.size());
            assertEquals(myPosts.get(0).getString("content"), text(posts, 0, R.id.ridicule_content));
            assertEquals(myReplies.get(0).getString("content"), text(comments, 0, R.id.my_title));
            screenshot(a, "my_heart");

            // a comment opens the post it was written under
            comments.performItemClick(null, 0, 0);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(DiscussListDetailedActivity.class.getName(), next.getComponent().getClassName());
            // A comment opens its post by passing heartId under the "heartDId" key.
            assertEquals(myReplies.get(0).getIntValue("heartId"), next.getIntExtra("heartDId", 0));

            // the side menu lists the categories; choosing one filters both tabs and closes it
            ListView menu = (ListView) a.findViewById(R.id.slidingmenu_list);
            waitFor(() -> count(menu) == server().table("heartClassifies").size());
            // Menu row 0 is 学习压力, which is category id 1 in the mine(..., 1) calls below.
            assertEquals("学习压力", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.slidingmenu_textview)).getText().toString());
            // The header tap opens the menu before a row is picked. Picking a row must close it
            // again.
            a.findViewById(R.id.my_headLinear).performClick();
            menu.performItemClick(null, 0, 0);
            waitFor(() -> !a.slidingMenu.isMenuShowing());
            List<JSONObject> studyPosts = mine("hearts", 1), studyReplies = mine("heartReplies", 1);
            waitFor(() -> count(posts) == studyPosts.size() && count(comments) == studyReplies.size());
            // After filtering, every post row must show the chosen category's name.
            for (int i = 0; i < count(posts); i++) assertEquals("学习压力", text(posts, i, R.id.ridicule_type));
            assertEquals(studyReplies.get(0).getString("content"), text(comments, 0, R.id.my_title));
            assertEquals(View.VISIBLE, posts.getVisibility());
        } finally {
            // Tears the activity down whether or not the assertions passed.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void aCategoryWithNothingOfMineEmptiesBothTabs() {
        signIn(3); // 小红: posts and comments, none under 家庭亲情 (the third category)
        ActivityController<MyHeartActivity> c = Robolectric.buildActivity(MyHeartActivity.class).setup();
        MyHeartActivity a = c.get();
        try {
            ListView posts = list(a, 0), comments = list(a, 1), menu = a.findViewById(R.id.slidingmenu_list);
            // The menu must hold exactly four categories here. The tab counts are compared with
            // user 3's rows in hearts and heartReplies.
            waitFor(() -> posts.getCount() == rows("hearts", "userId", 3) && comments.getCount() == rows("heartReplies", "userId", 3) && count(menu) == 4);
            // Position 2 is the third category.
            menu.performItemClick(null, 2, 2);
            waitFor(() -> posts.getCount() == 0 && comments.getCount() == 0);
        } finally {
            c.pause().stop().destroy();
        }
    }
}
