/*
 * Tests the screen where consultant 1 (user 2) publishes hours on a day grid, using helpers that
 * read and seed the server's classHours table directly. Before each test,
 * ConsultApi.hours(server()) runs and then every teacher-1 row is removed. openScreen signs in and
 * waits until every grid cell is laid out. The tests then tap cells, press the publish button, and
 * wait for the table row, the cell's status text or the toast to change. Stored status 2 shows as
 * 已发布, 3 as 已被预约, and a missing row as 未发布.
 */
package com.elvimex.teacher;

import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.TimeList;
import com.elvimex.standin.ConsultApi;
import com.elvimex.view.HorizontalListView;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.ReleaseClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Publishing class hours (ReleaseClassActivity, opened by FourFragment): 王老师 (user 2) is
 * consultant 1, whose seed hours are taken away here so that each test starts unpublished.
 */
public class ReleaseClassTest extends TeacherTestBase {
    /**
     * The refusal text expected both from the screen's own check and from the server's answer.
     */
    static final String NEIGHBOUR = "您在此时间段前后一小时已发布过或已被预约过,无法再发布了.";

    @Before
    public void noHoursYet() {
        // Runs before the removal below, so any teacher-1 rows it leaves in the table are removed
        // too.
        ConsultApi.hours(server());
        server().table("classHours").removeIf(o -> ((JSONObject) o).getIntValue("teacherId") == 1);
    }

    /**
     * Today plus daysFromToday in yyyy-MM-dd, the form used by the rows' dateDay field;
     * Calendar.add rolls over month ends.
     */
    static String date(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Linear scan for teacher 1's row at that day and time; null when there is none, which the
     * tests read as not stored.
     */
    static JSONObject hour(String day, String time) {
        for (Object o : server().table("classHours")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("teacherId") == 1 && day.equals(h.getString("dateDay")) && time.equals(h.getString("time"))) return h;
        }
        return null;
    }

    static void addHour(String day, String time, int status) {
        JSONObject h = new JSONObject();
        h.put("id", server().nextId("classHours"));
        h.put("teacherId", 1);
        h.put("dateDay", day);
        h.put("time", time);
        h.put("status", status);
        server().table("classHours").add(h);
    }

    private ReleaseClassActivity openScreen() {
        signIn(2);
        ReleaseClassActivity a = open(ReleaseClassActivity.class);
        GridView grid = a.findViewById(R.id.release_class_consultant_time_gridView);
        waitFor(() -> shown(grid));
        return a;
    }

    /** The day's cells are all laid out. */
    static boolean shown(GridView grid) {
        // A count above zero and one child view per item mean every cell is laid out, so
        // getChildAt(position) matches adapter positions.
        return grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && grid.getChildCount() == grid.getAdapter().getCount();
    }

    static GridView grid(ReleaseClassActivity a) {
        return a.findViewById(R.id.release_class_consultant_time_gridView);
    }

    /**
     * Fails the test with the missing time instead of returning -1.
     */
    static int position(GridView grid, String time) {
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (time.equals(((TimeList) grid.getAdapter().getItem(p)).getTime())) return p;
        }
        throw new AssertionError("no cell " + time);
    }

    static String status(GridView grid, String time) {
        int p = position(grid, time);
        // Null while the cell isn't laid out yet, so a waitFor condition keeps polling instead of
        // failing.
        return p < grid.getChildCount() ? text(grid.getChildAt(p), R.id.appointment_consultant_static_tv) : null;
    }

    static void publish(ReleaseClassActivity a) {
        // Toasts are cleared first, so lastToast afterwards can only be the answer to this press.
        ShadowToast.reset();
        a.findViewById(R.id.release_class_consultant_next_btn).performClick();
    }

    @Test
    public void aConsultantPublishesAFreeHourThatUsersAreThenOffered() throws Exception {
        ReleaseClassActivity a = openScreen();
        GridView grid = grid(a);
        waitFor(() -> "王芳".equals(text(a.getWindow().getDecorView(), R.id.release_class_consultant_name)));
        assertEquals("专家", text(a.getWindow().getDecorView(), R.id.release_class_consultant_level));
        assertEquals("北京", text(a.getWindow().getDecorView(), R.id.release_class_consultant_location));
        assertEquals("未发布", status(grid, "16:00-17:00"));

        tap(grid, position(grid, "16:00-17:00"));
        screenshot(a, "release_class");
        publish(a);
        // The grid is reloaded after publishing, so shown(grid) must hold again before the cell's
        // status is read.
        waitFor(() -> hour(date(0), "16:00-17:00") != null && shown(grid) && "已发布".equals(status(grid, "16:00-17:00")));
        assertEquals("发布成功", lastToast());
        // A published hour is stored with status 2.
        assertEquals(2, hour(date(0), "16:00-17:00").getIntValue("status"));

        // CONSULTANTTIME now offers it to users booking consultant 1
        JSONArray today = get("consult/classHour/sevenDays/1").getJSONArray("entity").getJSONArray(0);
        for (int i = 0; i < today.size(); i++) {
            JSONObject h = today.getJSONObject(i);
            // In the users' seven-day view, today has 16:00-17:00 at status 2 and every other hour
            // at 1; the time string is the failure message.
            assertEquals(h.getString("time"), "16:00-17:00".equals(h.getString("time")) ? 2 : 1, h.getIntValue("status"));
        }
    }

    @Test
    public void aConsultantPublishesOnAnotherDay() {
        ReleaseClassActivity a = openScreen();
        HorizontalListView dates = a.findViewById(R.id.release_class_consultant_date_listView);
        waitFor(() -> dates.getChildCount() == 7);
        // Picks the third date in the strip, position 2 with id 2, which should be date(2).
        dates.performItemClick(dates.getChildAt(2), 2, 2);
        GridView grid = grid(a);
        // The previous day's cells stay on screen until the reload, so the switch is known only
        // once the first cell's dateDay starts with the picked date.
        waitFor(() -> shown(grid) && ((TimeList) grid.getAdapter().getItem(0)).getDateDay().startsWith(date(2)));
        tap(grid, position(grid, "09:00-10:00"));
        publish(a);
        waitFor(() -> hour(date(2), "09:00-10:00") != null);
        // Nothing was stored for today at the same time.
        assertNull(hour(date(0), "09:00-10:00"));
    }

    @Test
    public void neighbouringAndBookedHoursFollowTheRules() throws Exception {
        // Seeds a published hour and a booked hour before the screen loads.
        addHour(date(0), "14:00-15:00", 2);
        addHour(date(0), "10:00-11:00", 3);
        ReleaseClassActivity a = openScreen();
        GridView grid = grid(a);
        assertEquals("已发布", status(grid, "14:00-15:00"));
        assertEquals("已被预约", status(grid, "10:00-11:00"));

        // next to a published hour: the screen refuses at once
        tap(grid, position(grid, "15:00-16:00"));
        assertEquals(NEIGHBOUR, lastToast());

        // two neighbouring free hours at once: the server refuses, nothing is stored
        tap(grid, position(grid, "17:00-18:00"));
        // Neither cell is next to 14:00-15:00 or 10:00-11:00, so only their nearness to each other
        // is at stake.
        tap(grid, position(grid, "18:00-19:00"));
        publish(a);
        waitFor(() -> NEIGHBOUR.equals(lastToast()));
        assertNull(hour(date(0), "17:00-18:00"));
        // Neither hour is stored, so the whole request is refused, not just the second hour.
        assertNull(hour(date(0), "18:00-19:00"));

        // a published hour picked again is taken back
        tap(grid, position(grid, "14:00-15:00"));
        publish(a);
        // Publishing with an already published cell picked removes its row, and the toast still
        // reads 发布成功.
        waitFor(() -> hour(date(0), "14:00-15:00") == null && "发布成功".equals(lastToast()));
    }
}
