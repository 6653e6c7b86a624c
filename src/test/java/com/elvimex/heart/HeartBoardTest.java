/*
 * Robolectric tests of the heart-post board against the test server's seed data: the newest and
 * most-liked tabs, paging through the list footer, the category popup that filters both tabs,
 * replying through the inline editor, liking, opening a post's pictures, and what is refused.
 * Helpers reach each tab's XListView through its pager fragment and unwrap the wrapper adapter to
 * the HeartHotAdapter. They return null or 0 while a tab is not yet loaded, so waitFor can poll
 * them. Counts are compared with the server's tables rather than fixed numbers.
 */
package com.elvimex.heart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.adapter.HeartHotAdapter;
import com.elvimex.entity.HeartEntity;
import com.elvimex.entity.UserReplyEntity;
import com.elvimex.view.XListView;
import com.elvimex.yuningapp.HeartContentActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.ViewImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HeartContentActivity: hot and new posts page by page, the category popup, replying and liking in the list. */
public class HeartBoardTest extends HeartTestBase {

    private HeartContentActivity open() {
        // Waits until the first tab, 最新, shows at least one post, so callers start from a loaded
        // list.
        HeartContentActivity a = Robolectric.buildActivity(HeartContentActivity.class).setup().get();
        waitFor(() -> postCount(list(a, 0)) > 0);
        return a;
    }

    private static Fragment page(HeartContentActivity a, int i) {
        // Pager fragments carry the android:switcher:<pager id>:<position> tag that
        // FragmentPagerAdapter gives them.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.heart_viewpager + ":" + i);
    }

    private static XListView list(HeartContentActivity a, int page) {
        Fragment f = page(a, page);
        // Null while the page or its view does not exist yet, which lets waitFor poll before the
        // tab is built.
        return f == null || f.getView() == null ? null : (XListView) f.getView().findViewById(R.id.hot_listview);
    }

    /** The 热门 tab (the most liked first), shown and loaded. */
    private static XListView hot(HeartContentActivity a) {
        ((ViewPager) a.findViewById(R.id.heart_viewpager)).setCurrentItem(1);
        // The wait covers the hot tab's own request for posts.
        waitFor(() -> postCount(list(a, 1)) > 0);
        return list(a, 1);
    }

    private static HeartHotAdapter posts(XListView l) {
        // The list's adapter is a HeaderViewListAdapter around the posts adapter; counting the
        // wrapper would also count the header and footer rows.
        return l == null || l.getAdapter() == null ? null
                : (HeartHotAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private static int postCount(XListView l) {
        return posts(l) == null ? 0 : posts(l).getCount();
    }

    private static HeartEntity post(XListView l, int i) {
        return (HeartEntity) posts(l).getItem(i);
    }

    /** The row as the list shows it (bound by the adapter). */
    private static View row(XListView l, int i) {
        // A null convertView yields a newly bound row each call, showing the post's current data.
        return posts(l).getView(i, null, l);
    }

    private static int heartsWhere(String key, int value) {
        return rows("hearts", key, value);
    }

    @Test
    public void browseNewAndHotPostsByCategory() throws Exception {
        HeartContentActivity a = open();
        ViewPager pager = a.findViewById(R.id.heart_viewpager);
        // the first tab, 最新: newest first
        assertEquals("最新", pager.getAdapter().getPageTitle(0));
        XListView newest = list(a, 0);
        // post 4 was written at noon (12:00:00)
        assertEquals("03月04日\t12:00", ((TextView) row(newest, indexOf(newest, 4)).findViewById(R.id.heartHot_time_tv)).getText().toString());
        int all = server().table("hearts").size();
        // The first page holds at most 5 posts: with 8 posts it shows 5, with 3 it shows 3.
        assertEquals(Math.min(5, all), postCount(newest));
        // tapping the list's footer loads the next page
        HeaderViewListAdapter wrapped = (HeaderViewListAdapter) newest.getAdapter();
        // The footer is the wrapper's last row; tapping its content asks for the next page.
        wrapped.getView(wrapped.getCount() - 1, null, newest).findViewById(R.id.xlistview_footer_content).performClick();
        // After the second page the list holds up to 10 posts, 5 per page.
        waitFor(() -> postCount(newest) == Math.min(10, all));
        for (int i = 1; i < postCount(newest); i++) {
            // Newest first: each post's creation time is not after the one above it.
            assertTrue(post(newest, i - 1).getCreateTime().compareTo(post(newest, i).getCreateTime()) >= 0);
        }
        screenshot(a, "heart_content");

        // the second tab, 热门: the most liked first
        assertEquals("热门", pager.getAdapter().getPageTitle(1));
        XListView hot = hot(a);
        for (int i = 1; i < postCount(hot); i++) {
            // Most liked first: like counts never rise going down the list.
            assertTrue(post(hot, i - 1).getUpNum() >= post(hot, i).getUpNum());
        }
        // what a row shows: post 6 has three pictures and its teacher's reply
        int six = indexOf(hot, 6);
        View r = row(hot, six);
        assertEquals("高考志愿不知道怎么填，好迷茫。", ((TextView) r.findViewById(R.id.heartHot_content)).getText().toString());
        assertEquals("学习压力", ((TextView) r.findViewById(R.id.heartHot_type)).getText().toString());
        // The like count shown equals the number of heartLikes rows for post 6.
        assertEquals(String.valueOf(rows("heartLikes", "heartId", 6)), ((TextView) r.findViewById(R.id.heartHot_upnum)).getText().toString());
        assertEquals(3, ((GridView) r.findViewById(R.id.heartHot_gview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.teachers_reply).getVisibility());
        pager.setCurrentItem(0);

        // the category popup under the title changes both lists
        a.findViewById(R.id.title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.heart_classfy_grid);
        // The popup grid has one entry more than the category table.
        assertEquals(server().table("heartClassifies").size() + 1, grid.getAdapter().getCount());
        // Position 0 picks the category named 学习压力, which also becomes the title.
        grid.performItemClick(null, 0, 0);
        assertEquals("学习压力", ((TextView) a.findViewById(R.id.title)).getText().toString());
        int inFirst = heartsWhere("classifyId", 1);
        // Both tabs reload filtered to that category, the first page again holding at most 5
        // posts.
        waitFor(() -> postCount(hot) == Math.min(5, inFirst) && "学习压力".equals(post(hot, 0).getClassifyName()));
        for (int i = 0; i < postCount(hot); i++) assertEquals("学习压力", post(hot, i).getClassifyName());
        waitFor(() -> postCount(newest) == Math.min(5, inFirst) && "学习压力".equals(post(newest, 0).getClassifyName()));
    }

    @Test
    public void aCategoryChosenBeforeTheHotTabIsShownFiltersIt() {
        HeartContentActivity a = open();
        a.findViewById(R.id.title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) popup.getContentView().findViewById(R.id.heart_classfy_grid)).performItemClick(null, 0, 0);
        // The hot tab is shown only after the category was picked, and its first load must already
        // use that category.
        XListView hot = hot(a);
        waitFor(() -> postCount(hot) == Math.min(5, heartsWhere("classifyId", 1)));
        for (int i = 0; i < postCount(hot); i++) assertEquals("学习压力", post(hot, i).getClassifyName());
    }

    private static int indexOf(XListView l, int heartId) {
        // Only the posts loaded so far are searched; a post beyond them fails the test.
        for (int i = 0; i < postCount(l); i++) if (post(l, i).getId() == heartId) return i;
        throw new AssertionError("post " + heartId + " not listed");
    }

    /** Replies to a post of the list through the page's inline editor, which the tap shows. */
    private static void reply(XListView list, int row, View editor, String text) {
        row(list, row).findViewById(R.id.comments_layout).performClick();
        // Tapping a row's comment area shows the page's shared editor.
        assertEquals(View.VISIBLE, editor.getVisibility());
        ((EditText) editor.findViewById(R.id.heart_reply_edit)).setText(text);
        editor.findViewById(R.id.heart_reply_button).performClick();
    }

    @Test
    public void replyAndLikeInTheList() {
        HeartContentActivity a = open();
        XListView hot = hot(a);
        View editor = page(a, 1).getView().findViewById(R.id.edit_text_layout);
        // reply to the first post through the inline editor
        HeartEntity first = post(hot, 0);
        reply(hot, 0, editor, "加油，你一定可以的");
        waitFor(() -> "回复成功~".equals(lastToast()));
        JSONObject stored = replyWithContent("加油，你一定可以的");
        // The reply is stored for the post replied to and for the signed-in user 1.
        assertEquals(first.getId(), stored.getIntValue("heartId"));
        assertEquals(1, stored.getIntValue("userId"));
        // A successful reply hides the editor again.
        assertEquals(View.GONE, editor.getVisibility());
        // The post object in the list is updated in place, newest reply first.
        waitFor(() -> !first.getHeartReplys().isEmpty() && "加油，你一定可以的".equals(first.getHeartReplys().get(0).getContent()));
        ListView replies = (ListView) row(hot, 0).findViewById(R.id.item_heart_reply);
        assertEquals("小明: 加油，你一定可以的", replyRow(replies, 0));

        // like a post user 1 has not liked yet: the count shown goes up by one
        int i = 0;
        while (liked(post(hot, i).getId())) i++;
        // The loop above skipped posts user 1 already liked, so this post's like count is read
        // before the tap.
        int id = post(hot, i).getId(), before = rows("heartLikes", "heartId", id);
        View r = row(hot, i);
        r.findViewById(R.id.heart_like).performClick();
        TextView upnum = (TextView) r.findViewById(R.id.heartHot_upnum);
        // The row's count text goes from before to before + 1, e.g. 2 to 3, and the table gains
        // one like.
        waitFor(() -> upnum.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals(before + 1, rows("heartLikes", "heartId", id));

        // a picture of a post opens the full-screen viewer at that picture
        int six = indexOf(hot, 6);
        ((GridView) row(hot, six).findViewById(R.id.heartHot_gview)).performItemClick(null, 1, 1);
        // Tapping the second picture of post 6 opens the viewer at index 1 with all three paths in
        // order.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("currentPosition", 0));
        assertEquals(3, view.getIntExtra("ImageSize", 0));
        assertEquals(new ArrayList<>(Arrays.asList("/images/heart/6-1.png", "/images/heart/6-2.png", "/images/heart/6-3.png")),
                view.getStringArrayListExtra("ImagePath"));
    }

    @Test
    public void viewMoreAddsTheNextRepliesInTheList() {
        HeartContentActivity a = open();
        XListView hot = hot(a);
        View editor = page(a, 1).getView().findViewById(R.id.edit_text_layout);
        int one = indexOf(hot, 1);
        HeartEntity post = post(hot, one);
        // a reply brings the row's first page of replies again
        reply(hot, one, editor, "我也来说两句");
        // A reply reloads the post's first page of replies, two of them, with the new one first.
        waitFor(() -> post.getHeartReplys().size() == 2 && "我也来说两句".equals(post.getHeartReplys().get(0).getContent()));
        // post 1's four replies: the first page's two and the next page's two
        row(hot, one).findViewById(R.id.tv_viewmore).performClick();
        waitFor(() -> post.getHeartReplys().size() == 4);
        Set<String> texts = new HashSet<>();
        for (UserReplyEntity r : post.getHeartReplys()) texts.add(r.getContent());
        // Four distinct texts show the next page added new replies rather than repeating the first
        // page.
        assertEquals(4, texts.size());
    }

    private static boolean liked(int heartId) {
        // Scans the likes table for a row with this post and user 1.
        for (Object o : server().table("heartLikes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("heartId") == heartId && l.getIntValue("userId") == 1) return true;
        }
        return false;
    }

    @Test
    public void refusedInTheList() {
        HeartContentActivity a = open();
        XListView hot = hot(a);
        View editor = page(a, 1).getView().findViewById(R.id.edit_text_layout);
        int replies = server().table("heartReplies").size();
        // an empty reply is not sent; the editor stays open
        row(hot, 0).findViewById(R.id.comments_layout).performClick();
        // The send button is tapped with the editor's text left empty.
        editor.findViewById(R.id.heart_reply_button).performClick();
        // Runs pending main-thread work before the reply table is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(replies, server().table("heartReplies").size());
        assertEquals(View.VISIBLE, editor.getVisibility());

        // a second like of the same post is refused with the server's word
        int i = 0;
        while (!liked(post(hot, i).getId())) i++;
        // A post user 1 already liked is picked, so the tap is a second like.
        int id = post(hot, i).getId(), likes = rows("heartLikes", "heartId", id);
        row(hot, i).findViewById(R.id.heart_like).performClick();
        waitFor(() -> "您已经赞过了".equals(lastToast()));
        assertEquals(likes, rows("heartLikes", "heartId", id));

        // signed out: liking and adding a post ask to log in instead
        RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing the saved user id signs the user out for a newly opened screen.
        HeartContentActivity out = open();
        XListView list = list(out, 0);
        row(list, 0).findViewById(R.id.heart_like).performClick();
        // The like tap shows a dialog instead of sending a request.
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login);
        assertTrue(login.isShowing());
        login.dismiss();
        out.findViewById(R.id.addHeart_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No screen was started: adding a post also stopped at the dialog.
        assertNull(shadowOf(out).getNextStartedActivity());
        // The like tapped while signed out left the like count unchanged.
        assertEquals(likes, rows("heartLikes", "heartId", id));
    }
}
