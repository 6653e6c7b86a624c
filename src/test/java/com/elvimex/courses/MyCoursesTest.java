/*
 * Tests the current user's two course lists. Bought courses come from orders the server reports
 * paid. Collected courses can be filtered by a subject spinner and by a name search. settle pumps
 * the main looper for a while, so that the extra requests a spinner selection sends have landed
 * before the list is read. setUp signs in user 1 for both tests.
 */
package com.elvimex.courses;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.MineCourseActivity;
import com.elvimex.yuningapp.MyCourseActivity;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.elvimex.courses.CourseDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My courses: the bought ones (orders the billing stand-in reports paid) and the collected ones. */
public class MyCoursesTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn(1);
    }

    static List<String> titles(ListView list) {
        List<String> t = new ArrayList<>();
        // Each row is built with getView to read its title, so rows that are off screen are read
        // too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(text(list.getAdapter().getView(i, null, list), R.id.my_title));
        return t;
    }

    /** Lets requests in flight land: the spinner's selection sends one more list request. */
    static void settle() throws InterruptedException {
        // Twenty-five rounds of idling the main looper with a 20 ms sleep give about half a second
        // for background replies to be posted and run.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boughtCourseShowsInMyCourses() throws Exception {
        // an order of course 5 that the test marks paid; the seed's order of course 4 is unpaid
        JSONObject order = new JSONObject();
        // The id is the table's next id, and the requestId is that id padded to eight digits after
        // "CO"; for example, id 7 gives "CO00000007".
        order.put("id", server().nextId("orders"));
        order.put("requestId", String.format("CO%08d", order.getIntValue("id")));
        order.put("userId", 1);
        order.put("courseId", 5);
        order.put("trxStatus", "INIT");
        server().table("orders").add(order);
        // The order is added as "INIT" and then marked paid, because only courses with paid orders
        // are listed, as the missing "高效学习方法" shows.
        server().markPaid(order.getString("requestId"));

        MineCourseActivity a = Robolectric.buildActivity(MineCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineCourseActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.course_listview);
        waitFor(() -> list.getAdapter() != null);
        List<String> titles = titles(list);
        assertTrue(titles.contains("大学专业解读"));
        assertFalse(titles.contains("高效学习方法"));
        int row = titles.indexOf("大学专业解读");
        // The row is found by its title because the test does not fix the list order; course 5
        // shows "5课时".
        assertEquals("5课时", text(list.getAdapter().getView(row, null, list), R.id.class_hour));
        screenshot(a, "courses_mine");

        // Clicking the row opens the course details with courseId 5.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CopyOfCourseDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("courseId", 0));
    }

    @Test
    public void collectedCoursesBySubjectAndName() throws Exception {
        MyCourseActivity a = Robolectric.buildActivity(MyCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.my_list);
        waitFor(() -> list.getAdapter() != null);
        // The spinner's first selection sends another list request, so the test settles before
        // counting; reading earlier could see a stale count.
        settle();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[高考志愿填报指导, 高效学习方法, 考前减压直播课]", titles(list).toString());
        // The first row's price has the "¥ " prefix and one decimal.
        assertEquals("¥ 199.0", text(list.getAdapter().getView(0, null, list), R.id.my_money));
        Spinner spinner = a.findViewById(R.id.my_spinner);
        // Four spinner entries, where position 0 is the "全部" entry the test returns to below.
        assertEquals(4, spinner.getAdapter().getCount());
        screenshot(a, "courses_collected");

        // subject 心理成长 (position 2); setSelection(int) would also call the listener at once under
        // Robolectric, then again on layout: two requests, both appended to the list
        spinner.setSelection(2, false);
        settle();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[考前减压直播课]", titles(list).toString());

        // search by name (subject kept: 全部 again first)
        spinner.setSelection(0, false);
        // Settling after going back to position 0 lets the full list of three return before the
        // name search runs.
        settle();
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) a.findViewById(R.id.course_edit)).setText("学习");
        // The search button filters by the typed name within the selected subject, and "学习" leaves
        // one course.
        a.findViewById(R.id.course_img).performClick();
        settle();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("[高效学习方法]", titles(list).toString());
    }
}
