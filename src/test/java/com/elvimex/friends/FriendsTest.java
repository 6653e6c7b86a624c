/*
 * Tests friends and friend applications through the friends screen, a two-page pager of friends
 * and applications, and the add friend screen. reset restores both tables from a fresh server's
 * seed before each test, so no test sees another's changes. The tests accept, delete and send
 * applications, page the friend list, and check three refused sends. names and row read a list's
 * laid-out children, so they see only rows that have been laid out. friends and application look
 * rows up in the server's tables instead.
 */
package com.elvimex.friends;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.fragment.ApplyListFragment;
import com.elvimex.fragment.MyFriendFragment;
import com.elvimex.standin.StandInServer;
import com.elvimex.yuningapp.AddFriendsActivity;
import com.elvimex.yuningapp.MyFriendActivity;
import com.elvimex.yuningapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My friends and the applications received; adding a friend. */
public class FriendsTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
        // Each test starts from the seed's friends and applications.
        JSONObject seed = new StandInServer().state;
        server().state.put("friendships", seed.getJSONArray("friendships"));
        server().state.put("applications", seed.getJSONArray("applications"));
    }

    private static MyFriendActivity openMyFriends() {
        // FourFragment opens it with no extras.
        return Robolectric.buildActivity(MyFriendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFriendActivity.class)).setup().get();
    }

    private static AddFriendsActivity openAddFriend(int userId, String name, String avatar) {
        // HeartHotAdapter opens it with the poster's id, name and avatar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendsActivity.class);
        // The screen reads its extras under these keys, with "UserName" and "Avatar" capitalised.
        intent.putExtra("userId", userId);
        intent.putExtra("UserName", name);
        intent.putExtra("Avatar", avatar);
        return Robolectric.buildActivity(AddFriendsActivity.class, intent).setup().get();
    }

    /** The names shown in a list, in order. */
    private static List<String> names(ListView list, int nameId) {
        List<String> out = new ArrayList<String>();
        // getChildCount counts laid-out child views, so a wait on it also waits for layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) return row;
        }
        // A missing row fails the test with the name in the message rather than with a null
        // pointer.
        throw new AssertionError("no row " + name);
    }

    private static boolean friends(int userId, int friendId) {
        // Each friendship row points one way, from userId to userFriendId, so a mutual friendship
        // needs two rows.
        for (Object o : server().table("friendships")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == userId && f.getIntValue("userFriendId") == friendId) return true;
        }
        return false;
    }

    private static JSONObject application(int userId, int userApplyId) {
        for (Object o : server().table("applications")) {
            JSONObject a = (JSONObject) o;
            // userId is the user asked and userApplyId the one asking: after user 3 applies to
            // user 2, the row is found with application(2, 3).
            if (a.getIntValue("userId") == userId && a.getIntValue("userApplyId") == userApplyId) return a;
        }
        return null;
    }

    private static MyFriendFragment friendsTab(MyFriendActivity a) {
        // The friends list is pager page 0, found by the tag FragmentPagerAdapter gives it.
        return (MyFriendFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myyou_viewPager + ":0");
    }

    private static ApplyListFragment applicationsTab(MyFriendActivity a) {
        return (ApplyListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.myyou_viewPager + ":1");
    }

    @Test
    public void myFriendsAndAcceptingAnApplication() throws Exception {
        signIn(1);
        MyFriendActivity activity = openMyFriends();
        ListView friends = activity.findViewById(R.id.myyou_myListView);
        ListView applications = activity.findViewById(R.id.apply_myListView);
        // Both lists load when the screen opens: user 1 starts with one friend and two
        // applications.
        waitFor(() -> friends.getChildCount() == 1 && applications.getChildCount() == 2);
        assertEquals("[小红]", names(friends, R.id.friend_name).toString());
        // Newest first: 王老师 waits, 小红's was accepted (no buttons).
        assertEquals("[王老师, 小红]", names(applications, R.id.apply_name).toString());
        // Only a waiting application shows the apply_tong button, and an accepted one hides it.
        assertEquals(View.VISIBLE, row(applications, R.id.apply_name, "王老师").findViewById(R.id.apply_tong).getVisibility());
        assertEquals(View.GONE, row(applications, R.id.apply_name, "小红").findViewById(R.id.apply_tong).getVisibility());
        screenshot(activity, "my_friends");
        ((ViewPager) activity.findViewById(R.id.myyou_viewPager)).setCurrentItem(1, false);
        waitFor(() -> true);
        screenshot(activity, "my_friends_applications");

        row(applications, R.id.apply_name, "王老师").findViewById(R.id.apply_tong).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已同意，你们已成为好友", ShadowToast.getTextOfLatestToast());
        // Accepting writes friendship rows in both directions.
        assertTrue(friends(1, 2) && friends(2, 1));

        // Pulling down both lists shows the new friend and the accepted application.
        friendsTab(activity).onPullDownToRefresh(activity.findViewById(R.id.myyou_ScrollView));
        applicationsTab(activity).onPullDownToRefresh(activity.findViewById(R.id.apply_ScrollView));
        waitFor(() -> friends.getChildCount() == 2
                && row(applications, R.id.apply_name, "王老师").findViewById(R.id.apply_tong).getVisibility() == View.GONE);
        assertTrue(names(friends, R.id.friend_name).contains("王老师"));
    }

    @Test
    public void friendsPastTheFirstPageArePulledUp() {
        signIn(1);
        // Ten extra rows give user 1 eleven friends, one more than the ten the first load shows.
        for (int i = 0; i < 10; i++) {
            JSONObject f = new JSONObject();
            f.put("id", server().nextId("friendships"));
            f.put("userId", 1);
            f.put("userFriendId", 2);
            f.put("createTime", "2016-03-04 12:00:00");
            server().table("friendships").add(f);
        }
        MyFriendActivity activity = openMyFriends();
        ListView friends = activity.findViewById(R.id.myyou_myListView);
        waitFor(() -> friends.getChildCount() == 10);
        PullToRefreshScrollView pull = activity.findViewById(R.id.myyou_ScrollView);
        // Mode BOTH allows pulling up, which fetches the next page and adds the eleventh row.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        friendsTab(activity).onPullUpToRefresh(pull);
        waitFor(() -> friends.getChildCount() == 11);
    }

    @Test
    public void deletingAnApplication() {
        // 王老师 asks 小红 too
        signIn(2);
        // User 2 applies to user 3 first, so that application must survive when user 1 deletes the
        // one addressed to user 1.
        openAddFriend(3, "小红", null).findViewById(R.id.user_butt).performClick();
        waitFor(() -> application(3, 2) != null);
        signIn(1);
        MyFriendActivity activity = openMyFriends();
        ListView applications = activity.findViewById(R.id.apply_myListView);
        waitFor(() -> applications.getChildCount() == 2);

        // apply_ju deletes the application: no friendship is made, and the application to user 3
        // is untouched.
        row(applications, R.id.apply_name, "王老师").findViewById(R.id.apply_ju).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已删除该申请", ShadowToast.getTextOfLatestToast());
        assertNull(application(1, 2));
        assertTrue(!friends(1, 2));
        assertNotNull(application(3, 2));

        PullToRefreshScrollView pull = activity.findViewById(R.id.apply_ScrollView);
        applicationsTab(activity).onPullDownToRefresh(pull);
        // After the refresh, only the older application from user 3 remains.
        waitFor(() -> applications.getChildCount() == 1);
        assertEquals("[小红]", names(applications, R.id.apply_name).toString());
    }

    @Test
    public void addingAFriendSendsAnApplicationTheOtherUserSees() throws Exception {
        signIn(3);
        AddFriendsActivity add = openAddFriend(2, "王老师", "/images/avatar/2.png");
        Button button = add.findViewById(R.id.user_butt);
        assertEquals("王老师", ((TextView) add.findViewById(R.id.user_name)).getText().toString());
        waitFor(() -> "加为好友".equals(button.getText().toString()));
        screenshot(add, "add_friend");

        button.performClick();
        // The progress dialog is an AlertDialog too: wait for the answer's dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("申请已发送，等待对方同意", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The stored row has status 0, the waiting state for which the accept button is shown.
        JSONObject sent = application(2, 3);
        assertNotNull(sent);
        assertEquals(0, sent.getIntValue("status"));

        // 王老师 sees it among the applications, waiting.
        signIn(2);
        // With user 2 signed in, the friends screen shows the same application as a waiting row.
        MyFriendActivity mine = openMyFriends();
        ListView applications = mine.findViewById(R.id.apply_myListView);
        waitFor(() -> applications.getChildCount() == 1);
        assertEquals("[小红]", names(applications, R.id.apply_name).toString());
        assertEquals(View.VISIBLE, applications.getChildAt(0).findViewById(R.id.apply_tong).getVisibility());
    }

    @Test
    public void anApplicationIsRefusedToAFriendTwiceOrToOneself() {
        // Already friends: the check says so and a request is refused.
        signIn(1);
        AddFriendsActivity add = openAddFriend(3, "小红", null);
        Button button = add.findViewById(R.id.user_butt);
        // The button label comes from a check the screen makes on open, so the test waits for it
        // before clicking.
        waitFor(() -> "已是好友".equals(button.getText().toString()));
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());
        // No application from user 1 to user 3 was stored.
        assertNull(application(3, 1));

        // A second application while the first waits.
        ShadowToast.reset();
        signIn(2);
        AddFriendsActivity again = openAddFriend(1, "小明", "/images/avatar/1.png");
        Button againButton = again.findViewById(R.id.user_butt);
        // The seed already holds a waiting application from user 2 to user 1, so a second one is
        // refused.
        waitFor(() -> "已申请，等待对方同意".equals(againButton.getText().toString()));
        againButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已发送过申请，请等待对方同意", ShadowToast.getTextOfLatestToast());

        // Oneself.
        ShadowToast.reset();
        AddFriendsActivity self = openAddFriend(2, "王老师", null);
        Button selfButton = self.findViewById(R.id.user_butt);
        waitFor(() -> "这是你自己".equals(selfButton.getText().toString()));
        selfButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        // The seed held two applications, and none of the three refused sends added a row.
        assertEquals(2, server().table("applications").size());
    }
}
