/*
 * Tests the screen that lists the signed-in user's completed tests and its side menu of test
 * classes. Each test builds MyTestActivity with an intent that carries no extras. Before the
 * build, open puts the default examRecords rows into the server and signs in user 1, so the
 * screen's first load sees both; close tears the activity down in lifecycle order. rows reads each
 * laid-out row's name and result, which are compared with expected strings. The paging test
 * rebuilds the screen after adding records, and the menu test narrows the list by class.
 */
package com.elvimex.papers;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.standin.StandInServer;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.MyTestActivity;
import com.elvimex.yuningapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** My tests (MyTestActivity) and its side menu of test classes (TestSlidingMenuFragment). */
public class MyTestTest extends AppTestBase {
    /**
     * The paging test reassigns this after building a second screen, so close destroys whichever
     * activity was built last.
     */
    private ActivityController<MyTestActivity> controller;

    @Before
    public void open() {
        // The table is copied from a newly constructed server object, which puts its default
        // examRecords rows into the running server before the screen loads.
        server().state.put("examRecords", new StandInServer().state.getJSONArray("examRecords"));
        // Sign-in comes before setup, so the activity's creation already sees user 1.
        signIn(1);
        // FourFragment opens it with no extras.
        controller = Robolectric.buildActivity(MyTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTestActivity.class)).setup();
    }

    @After
    public void close() {
        // The side menu fragment is one shared instance: destroying the screen frees it.
        controller.pause().stop().destroy();
    }

    /** Each row's text views' texts, joined. */
    private static List<String> rows(ListView list) {
        // Reads only the attached child views (getChildCount), not the adapter's items, so the
        // result reflects what was actually laid out.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.my_test_name)).getText() + " / "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.my_test_result)).getText());
        }
        return out;
    }

    @Test
    public void listsTheUsersCompletedPapersWithResults() throws Exception {
        MyTestActivity activity = controller.get();
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.comment_list);
        // Waiting on the child count, not just the adapter, makes sure both rows are laid out
        // before they are read.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        screenshot(activity, "papers_my_tests");
        List<String> expected = new ArrayList<String>();
        expected.add("你是内向还是外向？ / 测试结果：偏外向");
        expected.add("考试焦虑自测 / 测试结果：轻度焦虑");
        assertEquals(expected, rows(list));
    }

    @Test
    public void pullingUpLoadsTheNextPageOnce() throws Exception {
        // The screen from open is destroyed first, so the extra records are in the table before a
        // new screen makes its first request.
        controller.pause().stop().destroy();
        JSONArray records = server().table("examRecords");
        // Ten copies of the first record, with ids 100 to 109, make twelve records in all. The
        // first page is expected to hold ten, leaving two for the pull-up.
        for (int i = 0; i < 10; i++) {
            JSONObject copy = (JSONObject) records.getJSONObject(0).clone();
            copy.put("id", 100 + i);
            records.add(copy);
        }
        controller = Robolectric.buildActivity(MyTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTestActivity.class)).setup();
        MyTestActivity activity = controller.get();
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.comment_list);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) activity.findViewById(R.id.comment_PullToRefreshScrollView);
        // A first page of 10 items out of 12 records is the case that should leave pull-from-end
        // enabled, as the next line checks.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, scroll.getMode());

        // The refresh listener is read by reflection from PullToRefreshBase's private field and
        // called directly, acting for a user's pull-up without touch events.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<?>) f.get(scroll)).onRefresh(null);
        // The wait asks for at least 12, so a page loaded twice shows up as a count above 12 in
        // the asserts below instead of a timeout.
        waitFor(() -> list.getAdapter().getCount() >= 12);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The ids go into a set: twelve items with twelve distinct ids shows that no record
            // was added twice.
            ids.add(((AnswerQuestion) list.getAdapter().getItem(i)).getId());
        }
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(12, ids.size());
        // the last page is in: no more pull-up
        assertEquals(PullToRefreshBase.Mode.DISABLED, scroll.getMode());
    }

    @Test
    public void sideMenuListsTheClassesAndNarrowsTheList() throws Exception {
        MyTestActivity activity = controller.get();
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.comment_list);
        ListView menu = (ListView) activity.findViewById(R.id.slidingmenu_list);
        // Both the test list and the menu's adapter must be ready before the header is clicked.
        waitFor(() -> list.getChildCount() == 2 && menu.getAdapter() != null);
        // Clicking the header opens the side menu, whose four class rows are then laid out.
        activity.findViewById(R.id.my_headLinear).performClick();
        waitFor(() -> menu.getChildCount() == 4);
        screenshot(activity, "papers_test_classes");
        ListAdapter classes = menu.getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.slidingmenu_textview)).getText().toString());
        }
        assertEquals("[学习心理, 人际交往, 性格测试, 情绪压力]", names.toString());

        // 情绪压力 holds only the anxiety test.
        menu.performItemClick(menu.getChildAt(3), 3, classes.getItemId(3));
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("[考试焦虑自测 / 测试结果：轻度焦虑]", rows(list).toString());
    }
}
