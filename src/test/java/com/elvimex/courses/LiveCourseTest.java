/*
 * Robolectric tests of the live-course screens against the local test server: the pager's three
 * lists, the details page reached from a row, joining a live class and its chat, and how the
 * screens behave when requests fail, replies are not JSON or the user leaves before a reply comes.
 * Helpers read list rows and pager pages by building views from the adapters. waitFor drives the
 * main looper until the asynchronous replies have been handled. Each test starts signed in as user
 * 1 with an empty toast record.
 */
package com.elvimex.courses;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvimex.AppTestBase;
import com.elvimex.entity.EntityCourse;
import com.elvimex.yuningapp.LiveCourseActivity;
import com.elvimex.yuningapp.LiveCourseDetailsActivity;
import com.elvimex.yuningapp.OrderInfoActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.WatchLiveActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.elvimex.courses.CourseDetailsTest.text;
import static com.elvimex.ring.RingTestBase.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live classes: today's, free and past live courses, a course's details, and joining a live one. */
public class LiveCourseTest extends AppTestBase {

    @Before
    public void reset() {
        // Clearing the toast record keeps a toast from an earlier test from satisfying lastToast
        // checks.
        ShadowToast.reset();
        signIn(1);
    }

    static List<String> rows(ListView list, int id) {
        List<String> t = new ArrayList<>();
        // Rows are built straight from the adapter, so rows off screen are read too; a list with
        // no adapter yet gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            t.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return t;
    }

    /** The view of the pager's page (0 today, 1 free, 2 past). */
    static <T extends View> T view(LiveCourseActivity live, int page, int id) {
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>; the page must already exist, which for page 2 only holds once the pager
        // has moved to it or next to it.
        return live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.live_viewpager + ":" + page)
                .getView().findViewById(id);
    }

    /** The list of the pager's page (0 today, 1 free, 2 past). */
    static ListView list(LiveCourseActivity live, int page, int id) {
        return view(live, page, id);
    }

    /** LiveCourseDetailsActivity as a live list opens it after asking for the course's details. */
    static LiveCourseDetailsActivity details(LiveCourseActivity live, ListView list, int row) {
        // The click goes through the list's item listener with the row's own view, as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The details screen is started only after the course's details reply, so the test waits
        // for the started intent.
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isLogin", false));
        assertNotNull(intent.getSerializableExtra("CourseInfo"));
        // The details activity is built from the very intent the list sent, so its extras are what
        // the app passed.
        return Robolectric.buildActivity(LiveCourseDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void liveListsDetailsAndJoiningALiveClass() throws Exception {
        LiveCourseActivity live = Robolectric.buildActivity(LiveCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)).setup().get();
        ListView now = list(live, 0, R.id.livein_listview);
        ListView free = list(live, 1, R.id.free_live_list);
        waitFor(() -> now.getAdapter() != null && free.getAdapter() != null);
        assertEquals(View.VISIBLE, live.findViewById(R.id.begin_layout).getVisibility());
        assertEquals("[考前减压（直播）]", rows(now, R.id.live_course_name).toString());
        assertTrue(text(now.getAdapter().getView(0, null, now), R.id.live_course_count).endsWith("人正在上课"));
        assertEquals("[考前减压直播课, 如何面对考试焦虑, 亲子沟通公开课]", rows(free, R.id.live_course_name).toString());
        assertEquals("进入直播", text(free.getAdapter().getView(0, null, free), R.id.live_course_count));
        assertEquals("直播已结束", text(free.getAdapter().getView(2, null, free), R.id.live_course_count));
        screenshot(live, "courses_live_today");

        ((ViewPager) live.findViewById(R.id.live_viewpager)).setCurrentItem(2, false);
        ListView past = list(live, 2, R.id.free_live_list);
        waitFor(() -> past.getAdapter() != null);
        assertTrue(rows(past, R.id.live_course_name).contains("亲子沟通公开课"));
        screenshot(live, "courses_live_past");

        LiveCourseDetailsActivity d = details(live, now, 0);
        View root = d.getWindow().getDecorView();
        assertEquals("考前减压直播课", text(root, R.id.live_details_name));
        assertEquals("免费", text(root, R.id.live_details_price));
        assertEquals("进入直播", text(root, R.id.live_details_action));
        screenshot(d, "courses_live_details");
        // Joining a free live class starts the watch screen with the class's join address and
        // password and records a subscription for user 1 on the server.
        d.findViewById(R.id.live_details_action).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent watch = shadowOf(d).getNextStartedActivity();
        assertEquals("http://live.yuning.example/webcast/site/entry/join-6a1f", watch.getStringExtra("domain"));
        assertEquals("6601", watch.getStringExtra("joinPwd"));
        assertTrue(server().find("liveSubscriptions", "userId", 1) != null);

        WatchLiveActivity w = Robolectric.buildActivity(WatchLiveActivity.class, watch).setup().get();
        // The watch screen reports joining by a toast, the sign that its join request finished.
        waitFor(() -> "加入成功".equals(lastToast()));
        assertNotNull(w.findViewById(R.id.imvideoview));
        ((EditText) w.findViewById(R.id.chat_edit)).setText("老师好");
        w.findViewById(R.id.chat_send).performClick();
        ListView chat = w.findViewById(R.id.chat_list);
        // The sent line appears as the only chat row, prefixed with the signed-in user's nickname.
        waitFor(() -> chat.getChildCount() == 1);
        assertEquals("小明：老师好", ((TextView) chat.getChildAt(0)).getText().toString());
        screenshot(w, "courses_watch_live");
    }

    static boolean dialogsClosed() {
        // True also when no dialog has been shown at all, so callers that need a dialog to have
        // appeared check that separately.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
        return true;
    }

    @Test
    public void freeLiveFailuresAndLeavingEarly() throws Exception {
        ActivityController<LiveCourseActivity> c = Robolectric.buildActivity(LiveCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)).setup();
        LiveCourseActivity live = c.get();
        ListView free = list(live, 1, R.id.free_live_list);
        PullToRefreshScrollView scroll = view(live, 1, R.id.free_live_PullToRefreshScrollView);
        // Waiting for the dialogs to close makes sure the first load is over before routes are
        // replaced.
        waitFor(() -> free.getAdapter() != null && dialogsClosed());

        // details that can't be had: the course's page still opens for the chosen course
        server().route("course/info", r -> { throw new IllegalStateException("down"); });
        free.performItemClick(free.getAdapter().getView(1, null, free), 1, 1);
        waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        // Even without details, the click starts a screen carrying the chosen row's course id.
        assertEquals(((EntityCourse) free.getAdapter().getItem(1)).getId(),
                shadowOf(live).getNextStartedActivity().getIntExtra("courseId", 0));

        // a pull-up that fails asks for the same page next time
        List<String> pages = new ArrayList<>();
        server().route("course/live/list", r -> {
            pages.add(r.param("page.currentPage"));
            throw new IllegalStateException("down");
        });
        for (int i = 0; i < 2; i++) {
            // Refreshing is reset so each pull starts from an idle scroll view.
            scroll.setRefreshing(false);
            pull(scroll, true);
            waitFor(() -> !scroll.isRefreshing());
        }
        // Both failed pull-ups asked for page 2, so a failure does not advance the page counter.
        assertEquals("[2, 2]", pages.toString());

        // a reply that is not JSON (an error page)
        server().route("course/live/list", r -> "<html>502 Bad Gateway</html>");
        scroll.setRefreshing(false);
        pull(scroll, true);
        // Only the end of refreshing is checked: a non-JSON body must not leave the view stuck or
        // crash the screen.
        waitFor(() -> !scroll.isRefreshing());

        // leaving before the details come
        server().reset();
        free.performItemClick(free.getAdapter().getView(0, null, free), 0, 0);
        c.pause().stop().destroy();
        // Running the looper lets the late reply reach the destroyed activity; the test passes if
        // handling it throws nothing.
        runFor(500);
    }

    @Test
    public void todayLiveFailuresAndLeavingEarly() {
        ActivityController<LiveCourseActivity> c = Robolectric.buildActivity(LiveCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)).setup();
        ListView now = list(c.get(), 0, R.id.livein_listview);
        waitFor(() -> now.getAdapter() != null);
        now.performItemClick(now.getAdapter().getView(0, null, now), 0, 0);
        c.pause().stop().destroy();
        runFor(500);

        // the lists can't be had: the waiting dialog goes
        server().route("course/live/list", r -> { throw new IllegalStateException("down"); });
        // Dropping earlier dialogs means the check below sees only this screen's waiting dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(LiveCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)).setup();
        // A dialog must have been shown and then closed even though the list request failed.
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && dialogsClosed());
    }

    @Test
    public void joiningRules() {
        LiveCourseActivity live = Robolectric.buildActivity(LiveCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class)).setup().get();
        ListView ended = list(live, 1, R.id.free_live_list);
        waitFor(() -> ended.getAdapter() != null);

        // a free live class that has ended
        LiveCourseDetailsActivity d = details(live, ended, 1);
        d.findViewById(R.id.live_details_action).performClick();
        waitFor(() -> "直播已结束".equals(lastToast()));

        // a paid live class not bought leads to buying it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailsActivity.class);
        intent.putExtra("courseId", 7);
        // Opened directly by course id with isLogin false, the page must load the course's price
        // itself, so the test waits for it.
        intent.putExtra("isLogin", false);
        LiveCourseDetailsActivity paid = Robolectric.buildActivity(LiveCourseDetailsActivity.class, intent).setup().get();
        waitFor(() -> text(paid.getWindow().getDecorView(), R.id.live_details_price).equals("￥29.0"));
        assertEquals("购买课程", text(paid.getWindow().getDecorView(), R.id.live_details_action));
        paid.findViewById(R.id.live_details_action).performClick();
        // For an unbought paid class the button starts the order screen straight from the click.
        assertEquals(OrderInfoActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }
}
