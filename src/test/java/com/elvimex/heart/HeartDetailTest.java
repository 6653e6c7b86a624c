/*
 * Exercises the post-detail screens against the fake server. DiscussListDetailedActivity is opened
 * with a "heartDId" extra, HeartListDetailedActivity with "heartId", and ViewImageActivity with a
 * position, a count and a list of paths. Reply rows are read through HeartTestBase's replyRow,
 * which inflates a fresh row from the list's adapter. The tests cover reply paging, posting a
 * reply, liking, refused input and paging through pictures.
 */
package com.elvimex.heart;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvimex.yuningapp.DiscussListDetailedActivity;
import com.elvimex.yuningapp.HeartListDetailedActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.ViewImageActivity;

import org.junit.Test;
import uk.co.senab.photoview.PhotoView;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A post's details with teacher and user replies, replying and liking there, and a picture full screen. */
public class HeartDetailTest extends HeartTestBase {

    /**
     * Opens the discuss screen for one post id and returns only once the post's content has been
     * filled in.
     */
    private DiscussListDetailedActivity discuss(int heartId) {
        Intent i = new Intent().putExtra("heartDId", heartId);
        DiscussListDetailedActivity a = Robolectric.buildActivity(DiscussListDetailedActivity.class, i).setup().get();
        // More than two characters in the content view is taken as the post having loaded. Post
        // 999 never passes this check, so the refusal test builds that screen without this helper.
        waitFor(() -> ((TextView) a.findViewById(R.id.heartHot_content)).getText().length() > 2);
        return a;
    }

    /**
     * Casts the view to TextView, so it throws ClassCastException if the id names some other kind
     * of view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void discussDetailsShowRepliesAndLoadMore() throws Exception {
        DiscussListDetailedActivity a = discuss(1);
        assertEquals("马上要月考了，每天晚上都睡不着，怎么办？", text(a, R.id.heartHot_content));
        assertEquals("学习压力", text(a, R.id.heartHot_type));
        assertEquals("小明", text(a, R.id.heartHot_userName));
        ListView teachers = (ListView) a.findViewById(R.id.item_heart_list);
        assertEquals(View.VISIBLE, a.findViewById(R.id.teachers_reply).getVisibility());
        // A teacher reply row reads "name: content".
        assertEquals("王老师: 考前保持规律作息，睡前别再看书，可以听听轻音乐。", replyRow(teachers, 0));
        ListView users = (ListView) a.findViewById(R.id.item_heart_reply);
        // The first page shows two user replies with "view more" visible. A reply to another user
        // reads "author回复target:content", with no space after the colon.
        assertEquals(2, count(users));
        assertEquals("小红回复小明:不客气~", replyRow(users, 0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_viewmore).getVisibility());
        screenshot(a, "heart_discuss_detailed");

        // Tapping "view more" appends page 2, which brings the list to three rows and hides the
        // button.
        a.findViewById(R.id.tv_viewmore).performClick();
        waitFor(() -> count(users) == 3);
        assertEquals("小红: 我也是，一起加油！", replyRow(users, 2));
        assertEquals(View.GONE, a.findViewById(R.id.tv_viewmore).getVisibility());

        // after a reply the list starts again at page 1, and "view more" brings page 2
        a.findViewById(R.id.comment_layout).performClick();
        ((EditText) a.findViewById(R.id.comment_edit)).setText("谢谢大家");
        a.findViewById(R.id.comment_send).performClick();
        waitFor(() -> "回复成功".equals(lastToast()) && count(users) == 2);
        a.findViewById(R.id.tv_viewmore).performClick();
        // Four is the three seeded replies plus the new one, so page 2 now holds two rows.
        waitFor(() -> count(users) == 4);
    }

    @Test
    public void replyInDetailsIsStoredAndShown() {
        DiscussListDetailedActivity a = discuss(7);
        // Tapping the comment bar reveals the edit box, and a successful send hides it again, as
        // the last assertion of this test checks.
        a.findViewById(R.id.comment_layout).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_edit_layout).getVisibility());
        ((EditText) a.findViewById(R.id.comment_edit)).setText("来我们班吧，一起玩");
        a.findViewById(R.id.comment_send).performClick();
        waitFor(() -> "回复成功".equals(lastToast()));
        assertNotNull(replyWithContent("来我们班吧，一起玩"));
        // The stored reply carries the signed-in user 1.
        assertEquals(1, replyWithContent("来我们班吧，一起玩").getIntValue("userId"));
        ListView users = (ListView) a.findViewById(R.id.item_heart_reply);
        waitFor(() -> count(users) > 0);
        // The new reply comes first in the reloaded list, in the plain "name: content" form.
        assertEquals("小明: 来我们班吧，一起玩", replyRow(users, 0));
        assertEquals(View.GONE, a.findViewById(R.id.comment_edit_layout).getVisibility());
    }

    @Test
    public void likeInDetailsRaisesTheCount() {
        DiscussListDetailedActivity a = discuss(4);
        // The count shown must equal the number of heartLikes rows for post 4, both before the tap
        // and after it.
        int before = rows("heartLikes", "heartId", 4);
        assertEquals(String.valueOf(before), text(a, R.id.heartHot_upnum));
        a.findViewById(R.id.like_layout).performClick();
        // Only one tap is made, so both the label and the table must rise by exactly one.
        waitFor(() -> text(a, R.id.heartHot_upnum).equals(String.valueOf(before + 1)));
        assertEquals(before + 1, rows("heartLikes", "heartId", 4));
    }

    @Test
    public void refusedRepliesAndLikes() {
        DiscussListDetailedActivity a = discuss(2);
        int replies = server().table("heartReplies").size();
        // an empty reply is refused before it is sent
        a.findViewById(R.id.comment_layout).performClick();
        // Send is tapped with the edit box untouched. The screen refuses it locally, so the
        // heartReplies size must not change.
        a.findViewById(R.id.comment_send).performClick();
        assertEquals("回复内容不能为空~", lastToast());
        assertEquals(replies, server().table("heartReplies").size());
        // user 1 liked post 2 already (seed): a second like is refused and the count stays
        String likes = text(a, R.id.heartHot_upnum);
        a.findViewById(R.id.like_layout).performClick();
        waitFor(() -> "您已经赞过了".equals(lastToast()));
        assertEquals(likes, text(a, R.id.heartHot_upnum));
        // an unknown post shows the server's message
        DiscussListDetailedActivity none = Robolectric.buildActivity(DiscussListDetailedActivity.class,
                new Intent().putExtra("heartDId", 999)).setup().get();
        waitFor(() -> "心事不存在".equals(lastToast()));
        // For a missing post the user-reply section stays hidden.
        assertEquals(View.GONE, none.findViewById(R.id.friends_reply).getVisibility());
    }

    @Test
    public void ridiculeDetailsShowTeacherAndUserReplies() throws Exception {
        // This screen reads its post id from "heartId", not "heartDId".
        HeartListDetailedActivity a = Robolectric.buildActivity(HeartListDetailedActivity.class,
                new Intent().putExtra("heartId", 2)).setup().get();
        waitFor(() -> text(a, R.id.heartHot_content).equals("和同桌吵架了，好几天没说话，想和好又不好意思开口。"));
        assertEquals("吐槽详情", text(a, R.id.title));
        assertEquals("王老师: 可以先写张小纸条表达歉意。", replyRow((ListView) a.findViewById(R.id.item_heart_list), 0));
        assertEquals("小明: 主动一点，朋友之间没有过不去的坎。", replyRow((ListView) a.findViewById(R.id.item_heart_reply), 0));
        // The assessment count is hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.heartHot_assessNum).getVisibility());
        screenshot(a, "heart_list_detailed");
    }

    @Test
    public void pictureOpensFullScreen() throws Exception {
        // as HeartHotAdapter opens it for the second picture of post 6
        Intent i = new Intent()
                .putExtra("currentPosition", 1)
                .putExtra("ImageSize", 3)
                .putStringArrayListExtra("ImagePath", new ArrayList<>(Arrays.asList(
                        "/images/heart/6-1.png", "/images/heart/6-2.png", "/images/heart/6-3.png")));
        ViewImageActivity a = Robolectric.buildActivity(ViewImageActivity.class, i).setup().get();
        // currentPosition is 0-based while the label is 1-based, so position 1 shows "2".
        assertEquals("2", text(a, R.id.tv_current));
        assertEquals("3", text(a, R.id.tv_size));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewimage_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // each page shows its picture from the server (48 px placeholders; the layout's own is 96 px)
        waitFor(() -> {
            // Returns false as soon as any page lacks a 48 px BitmapDrawable, so waitFor keeps
            // polling. It passes only once all three pages exist and each shows its loaded
            // picture.
            for (int c = 0; c < pager.getChildCount(); c++) {
                PhotoView photo = (PhotoView) pager.getChildAt(c).findViewById(R.id.photoView);
                if (!(photo.getDrawable() instanceof BitmapDrawable)
                        || ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() != 48) return false;
            }
            return pager.getChildCount() == 3;
        });
        screenshot(a, "heart_view_image");
        // Moving the pager updates the position label at once, with no wait, so index 2 shows "3".
        pager.setCurrentItem(2);
        assertEquals("3", text(a, R.id.tv_current));
    }
}
