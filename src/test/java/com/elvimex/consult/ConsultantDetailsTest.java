/*
 * Checks the consultant details screens and the follow toggle. Each test signs in a user (or
 * stores user id 0), opens a details screen with an "Id" extra and waits for the title. It then
 * taps the follow layout and compares the toast, the label and the server's consultFavorites
 * table. follows() reads that table directly, while followed() opens the followed-consultants
 * screen and reads its list, so both the stored row and the shown list are checked after each
 * toggle. The first test also follows the booking button to the booking screen with the same id.
 */
package com.elvimex.consult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.ConsultOrder;
import com.elvimex.entity.EntityPublic;
import com.elvimex.yuningapp.CollectCounselorActivity;
import com.elvimex.yuningapp.ConsultantAppointmentActivity;
import com.elvimex.yuningapp.ConsultantDetailsActivity;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A consultant's details (the lists open CopyOfConsultantDetailsActivity with "Id"), following, the followed list. */
public class ConsultantDetailsTest extends ConsultTestBase {

    /**
     * True when any consultFavorites row pairs this user with this teacher, so it proves a toggle
     * wrote or removed the row itself.
     */
    private boolean follows(int userId, int teacherId) {
        return server().table("consultFavorites").stream().anyMatch(o -> ((JSONObject) o).getIntValue("userId") == userId
                && ((JSONObject) o).getIntValue("teacherId") == teacherId);
    }

    /** The consultants 小明 (user 1) follows, as the mine tab's entry shows them. */
    private Set<String> followed() {
        CollectCounselorActivity c = open(CollectCounselorActivity.class);
        AdapterView<?> list = c.findViewById(R.id.my_list);
        // the spinner reloads the list once it is set up: wait for the server's count
        long count = server().table("consultFavorites").stream().filter(o -> ((JSONObject) o).getIntValue("userId") == 1).count();
        // The wait compares against the server's count for user 1 rather than waiting for any
        // adapter, so it cannot read a list loaded before the reload. followed() is tied to user
        // 1, matching the first test's sign-in.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        Set<String> names = new TreeSet<>();
        // A TreeSet ignores order and duplicates, so callers check membership only.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((ConsultOrder) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void detailsShowTheConsultantAndFollowingAddsThemToTheFollowedList() throws Exception {
        signIn(1);
        CopyOfConsultantDetailsActivity d = open(CopyOfConsultantDetailsActivity.class,
                new Intent(app(), CopyOfConsultantDetailsActivity.class).putExtra("Id", 1));
        waitFor(() -> "王芳".equals(text(d, R.id.title)));
        assertEquals("北京", text(d, R.id.consultant_location_tv));
        assertEquals("学习压力,考试焦虑", text(d, R.id.tv_shanchang));
        assertEquals("北京师范大学 发展与教育心理学", text(d, R.id.majorAcademy_tv));
        screenshot(d, "consultant_details");
        // the reviews tab
        d.findViewById(R.id.tv_discuss).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.consult_comment).getVisibility());
        AdapterView<?> comments = d.findViewById(R.id.consultant_comment_listView);
        waitFor(() -> comments.getAdapter() != null);
        assertEquals("王老师很耐心，帮我理清了思路。", ((EntityPublic) comments.getAdapter().getItem(0)).getContent());

        assertFalse(followed().contains("王芳"));
        // tapExpecting resets the toasts first, so this toast is not mistaken for one left by the
        // earlier screen.
        tapExpecting(d.findViewById(R.id.followCondultant_layout), "已添加关注!");
        assertEquals("已关注", text(d, R.id.followCondultant_tv));
        assertTrue(follows(1, 1));
        assertTrue(followed().contains("王芳"));

        tapExpecting(d.findViewById(R.id.followCondultant_layout), "已取消关注!");
        assertEquals("关注", text(d, R.id.followCondultant_tv));
        assertFalse(follows(1, 1));
        assertFalse(followed().contains("王芳"));

        // booking starts from here
        d.findViewById(R.id.appointment_btn).performClick();
        // The booking screen must receive the details screen's own "Id", here 1.
        assertEquals(1, next(d, ConsultantAppointmentActivity.class).getIntent().getIntExtra("Id", 0));
    }

    @Test
    public void theTabbedDetailsScreenFollowsToo() throws Exception {
        signIn(3);
        ConsultantDetailsActivity d = open(ConsultantDetailsActivity.class,
                new Intent(app(), ConsultantDetailsActivity.class).putExtra("Id", 3));
        waitFor(() -> "李强".equals(text(d, R.id.title_name_tv)));
        assertEquals("北京", text(d, R.id.consultant_location_tv));
        screenshot(d, "consultant_details_tabs");
        tapExpecting(d.findViewById(R.id.followCondultant_layout), "已添加关注!");
        assertTrue(follows(3, 3));
        tapExpecting(d.findViewById(R.id.followCondultant_layout), "已取消关注!");
        assertFalse(follows(3, 3));
    }

    @Test
    public void followingNeedsASignedInUser() {
        // Storing 0 under userId is how this test signs the user out. The follow tap then shows a
        // login dialog and leaves the label and the table unchanged.
        app().getSharedPreferences("userId", 0).edit().putInt("userId", 0).commit();
        CopyOfConsultantDetailsActivity d = open(CopyOfConsultantDetailsActivity.class,
                new Intent(app(), CopyOfConsultantDetailsActivity.class).putExtra("Id", 4));
        waitFor(() -> "张敏".equals(text(d, R.id.title)));
        d.findViewById(R.id.followCondultant_layout).performClick();
        assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("关注", text(d, R.id.followCondultant_tv));
        // Checks every user's rows, so the refused tap is shown to have written no favourite for
        // teacher 4 at all.
        assertFalse(server().table("consultFavorites").stream().anyMatch(o -> ((JSONObject) o).getIntValue("teacherId") == 4));
    }
}
