/*
 * Covers MainActivity's bottom tabs, the home tab's content, the unread-message icon, the version
 * check and the plus menu. Tests open the screen with main() and seed or read the test server's
 * tables. They compare what adapters and views show with orderings the test recomputes from those
 * same tables. Rows added for the message and version tests are removed in finally blocks, so
 * later tests see the original tables.
 */
package com.elvimex.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.CourseListActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.UpdateEditionActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its four tabs, what the home tab shows, the version check. */
public class MainScreenTest extends MainTestBase {

    @Test
    public void fourTabsSwitch() throws Exception {
        MainActivity main = main();
        int[] tabs = {R.id.home_rb2, R.id.home_rb3, R.id.home_rb4, R.id.home_rb1};
        // shown[t] is the view expected to be visible after tabs[t] is tapped, and shots[t] names
        // its screenshot. The order starts at rb2 and ends back at rb1, so every tap changes the
        // visible view.
        int[] shown = {R.id.refreshScrollView, R.id.heart_talk, R.id.my_click, R.id.flag_hp_scrollview};
        String[] shots = {"main-tab-consultants", "main-tab-heart", "main-tab-mine", "main-tab-home"};
        for (int t = 0; t < tabs.length; t++) {
            tab(main, tabs[t]);
            for (int v = 0; v < shown.length; v++) {
                // v == t holds for exactly one v, so only the view paired with the current tab may
                // be shown. For example, after tabs[0] only refreshScrollView passes.
                assertEquals(shots[t] + " / view " + v, v == t, main.findViewById(shown[v]).isShown());
            }
            screenshot(main, shots[t]);
        }
    }

    @Test
    public void homeTabShowsBannersConsultantsAndCourses() throws Exception {
        // one more booking, of 周婷 (id 8), who had none
        JSONObject booking = (JSONObject) server().table("bespeaks").getJSONObject(0).clone();
        // Cloning the first row copies all its other fields, so the added booking differs only in
        // id and teacherId.
        booking.put("id", server().nextId("bespeaks"));
        booking.put("teacherId", 8);
        server().table("bespeaks").add(booking);
        MainActivity main = main();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.TuiJianGrid);
        AdapterView<?> courses = (AdapterView<?>) main.findViewById(R.id.noScrollListView);
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.indicator_default_circle)).getChildAt(0);
        // All three adapters must be filled before any counts or texts are read.
        waitFor(() -> grid.getAdapter() != null && courses.getAdapter() != null && banners.getAdapter().getCount() > 0);
        screenshot(main, "main-home");

        // consultants: the most booked first (then by id), and a last cell that leads to the consultants tab
        List<JSONObject> teachers = rows("consultants");
        // The booking count is negated so comparingLong puts the highest counts first, and ties
        // fall back to ascending id. For example, ids 5, 2 and 9 with 3, 1 and 1 bookings sort as
        // 5, 2, 9.
        teachers.sort(Comparator.comparingLong((JSONObject c) -> -server().table("bespeaks").stream()
                .filter(b -> ((JSONObject) b).getIntValue("teacherId") == c.getIntValue("id")).count()).thenComparingInt(c -> c.getIntValue("id")));
        int n = Math.min(6, teachers.size());
        // At most six consultants plus one extra cell: ten consultants give a count of 7, four
        // give 5.
        assertEquals(n + 1, grid.getAdapter().getCount());
        for (int i = 0; i < n; i++) assertEquals(teachers.get(i).getString("name"), shown(grid, i, R.id.list_name));
        // Pinned to position 2, so the added booking must lift id 8 to third place.
        assertEquals("周婷", shown(grid, 2, R.id.list_name));

        // courses: the four online courses most viewed
        List<JSONObject> online = rows("courses");
        online.removeIf(c -> c.getIntValue("live") == 1);
        // Largest viewcount plus pageViewcount first. Ties keep the seed order because List.sort
        // is stable.
        online.sort(Comparator.comparingInt(c -> -(c.getIntValue("viewcount") + c.getIntValue("pageViewcount"))));
        assertEquals(4, courses.getAdapter().getCount());
        for (int i = 0; i < 4; i++) assertEquals(online.get(i).getString("name"), shown(courses, i, R.id.head_text));

        // banners: one page each; tapping the first opens its course
        JSONArray seed = server().table("banners");
        assertEquals(seed.size(), banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CopyOfCourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(seed.getJSONObject(0).getIntValue("courseId"), next.getIntExtra("courseId", 0));

        // the extra last cell switches to the consultants tab
        grid.performItemClick(null, n, n);
        waitFor(() -> true);
        assertTrue(main.findViewById(R.id.refreshScrollView).isShown());
    }

    @Test
    public void unreadMessagesMarkTheMessageIcon() {
        signIn(1);
        JSONObject letter = new JSONObject();
        letter.put("id", server().nextId("letters"));
        letter.put("userId", 1);
        letter.put("content", "您的预约已确认");
        letter.put("createTime", "2016-03-10 10:00:00");
        letter.put("read", false);
        server().table("letters").add(letter);
        try {
            MainActivity main = main();
            View icon = main.findViewById(R.id.my_message);
            // background() turns the icon's drawable back into its resource id, so the check
            // compares resources rather than drawable objects. 0 means there is no background.
            waitFor(() -> background(icon) == R.drawable.message_a_puls);

            // This object is the row that was added to the table, so changing it changes what the
            // screen reads after leaveAndReturn.
            letter.put("read", true); // read in MyMessageActivity
            leaveAndReturn(main);
            waitFor(() -> background(icon) == R.drawable.message_a);
        } finally {
            // Removed in finally, so a failed wait does not leave an unread letter behind for
            // later tests.
            server().table("letters").remove(letter);
        }
    }

    @Test
    public void versionCheckOffersTheNewVersion() {
        JSONObject release = new JSONObject();
        release.put("android_v", "2.0");
        release.put("android_url", "/download/yuning-2.0.apk");
        server().table("versions").add(release);
        try {
            MainActivity main = main();
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
                    && UpdateEditionActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
            Intent offer = shadowOf(main).getNextStartedActivity();
            assertEquals("2.0", offer.getStringExtra("name"));
            // Only the suffix is compared, so the screen may put any base in front of the relative
            // path.
            assertTrue(offer.getStringExtra("url").endsWith("/download/yuning-2.0.apk"));
        } finally {
            server().table("versions").remove(release);
        }
    }

    @Test
    public void plusMenuOpensTheOnlineCourses() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.home_popUp).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.popu_onlineCourse).performClick();
        assertFalse(menu.isShowing());
        CourseListActivity list = follow(main, CourseListActivity.class);
        AdapterView<?> courses = (AdapterView<?>) list.findViewById(R.id.course_listView);
        waitFor(() -> courses.getAdapter() != null);
        screenshot(list, "main-online-courses");
        List<JSONObject> online = rows("courses");
        online.removeIf(c -> c.getIntValue("live") == 1);
        // This list holds every non-live course, unlike the home tab's top four, and its first row
        // follows the seed order.
        assertEquals(online.size(), courses.getAdapter().getCount());
        assertEquals(online.get(0).getString("name"), shown(courses, 0, R.id.head_text));
        courses.performItemClick(null, 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CopyOfCourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(online.get(0).getIntValue("id"), details.getIntExtra("courseId", 0));
    }

    private static List<JSONObject> rows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        // Copies the rows into a new list, so later sorting or removeIf calls leave the server's
        // table itself untouched.
        for (Object o : server().table(table)) rows.add((JSONObject) o);
        return rows;
    }

    /** The text the list shows at position in the view with id. */
    private static String shown(AdapterView<?> list, int position, int id) {
        // Asks the adapter for a fresh row view instead of reading a laid-out child, so any
        // position can be checked.
        View row = ((android.widget.Adapter) list.getAdapter()).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
