/*
 * Tests the footprints screen, a ViewPager whose two pages list the courses and the consultants
 * the user has viewed, newest first. The course page loads four rows at a time through the list
 * footer, and a refresh reloads the first page. The consultant page shows a rating bar for each
 * consultant. page finds a pager fragment by the tag FragmentPagerAdapter gives it, and shown
 * reads one text per data row. The tests cover paging, entries added by opening a course and a
 * consultant, and the empty view for a user with none.
 */
package com.elvimex.friends;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvimex.AppTestBase;
import com.elvimex.fragment.FootCourseFragment;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.MyFootActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** My footprints: the courses and consultants the user has looked at, page by page. */
public class FootprintsTest extends AppTestBase {

    private static Fragment page(MyFootActivity a, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds a page only after the pager has created it.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.foot_viewpager + ":" + position);
    }

    /** The texts of one view in each row of the list, in order. */
    private static List<String> shown(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        ListAdapter rows = list.getAdapter();
        // A null adapter yields an empty list, so a wait can poll before the first load sets one.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Header and footer rows have no such text view, so they are skipped.
            if (rows.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) continue;
            out.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static float rating(ListView list, int row) {
        // Adding the header count turns a data row index into an adapter position.
        return ((RatingBar) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.consult_ratingBar)).getRating();
    }

    @Test
    public void coursesAndConsultantsLookedAtPageByPage() throws Exception {
        signIn(1);
        ShadowToast.reset();
        // FourFragment opens it with no extras.
        MyFootActivity activity = Robolectric.buildActivity(MyFootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFootActivity.class)).setup().get();
        FootCourseFragment courses = (FootCourseFragment) page(activity, 0);
        ListView list = courses.getView().findViewById(R.id.foot_course_list);
        // Page 0 is the course page, and its first load fills four rows.
        waitFor(() -> shown(list, R.id.course_name).size() == 4);
        // Newest first, four a page.
        assertEquals("[大学专业解读, 亲子沟通课堂, 高效学习方法, 考前心理调适]", shown(list, R.id.course_name).toString());
        assertEquals("[5课时, 10课时, 8课时, 6课时]", shown(list, R.id.course_hours).toString());
        // Prices carry "￥" and one decimal, and view counts end in "人观看".
        assertEquals("￥59.0", shown(list, R.id.course_price).get(0));
        assertEquals("2210人观看", shown(list, R.id.course_like).get(0));
        screenshot(activity, "my_foot");

        // Load more: the last course; then nothing more, and loading more ends.
        View more = courses.getView().findViewById(R.id.xlistview_footer_content);
        // Clicking the footer's content view loads the next page, which holds only the fifth
        // course.
        more.performClick();
        waitFor(() -> shown(list, R.id.course_name).size() == 5);
        assertEquals("高考志愿填报指导", shown(list, R.id.course_name).get(4));
        // A further load finds nothing: it shows the toast "没有更多数据..", hides the footer, and
        // leaves the rows at five.
        more.performClick();
        waitFor(() -> "没有更多数据..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(5, shown(list, R.id.course_name).size());

        // Pull to refresh: the first page again.
        courses.onRefresh();
        // onRefresh reloads page one, so the list is back to four rows rather than growing to
        // nine.
        waitFor(() -> shown(list, R.id.course_name).size() == 4);
        assertEquals("大学专业解读", shown(list, R.id.course_name).get(0));

        // The consultants' tab: newest first, their stars halved from the ten-point score.
        ((ViewPager) activity.findViewById(R.id.foot_viewpager)).setCurrentItem(1, false);
        // Page 1 exists once the pager has switched to it, and its list uses the same
        // foot_course_list id.
        ListView consultants = page(activity, 1).getView().findViewById(R.id.foot_course_list);
        waitFor(() -> shown(consultants, R.id.consult_name).size() == 2);
        assertEquals("[陈静, 王芳]", shown(consultants, R.id.consult_name).toString());
        // The stars are the ten-point score halved: a score of 8 shows 4.0, and 9 shows 4.5.
        assertEquals(4.0f, rating(consultants, 0), 0.01f);
        assertEquals(4.5f, rating(consultants, 1), 0.01f);
        screenshot(activity, "my_foot_consultants");
    }

    @Test
    public void aCourseAndAConsultantLookedAtAreInTheFootprints() {
        signIn(2); // 王老师 has none
        Intent course = new Intent(RuntimeEnvironment.getApplication(), CopyOfCourseDetailsActivity.class).putExtra("courseId", 3);
        // Opening a course details screen as user 2 adds course 3 to that user's footprints, as
        // the check below shows.
        CopyOfCourseDetailsActivity c = Robolectric.buildActivity(CopyOfCourseDetailsActivity.class, course).setup().get();
        // The wait for the content fragment makes sure the course has loaded before the screen is
        // left.
        waitFor(() -> c.getSupportFragmentManager().findFragmentById(R.id.course_details_content) != null);
        Intent consultant = new Intent(RuntimeEnvironment.getApplication(), CopyOfConsultantDetailsActivity.class).putExtra("Id", 5);
        CopyOfConsultantDetailsActivity t = Robolectric.buildActivity(CopyOfConsultantDetailsActivity.class, consultant).setup().get();
        // The wait for the title makes sure consultant 5 has loaded before the footprints are
        // read.
        waitFor(() -> "刘洋".equals(((TextView) t.findViewById(R.id.title)).getText().toString()));

        MyFootActivity activity = Robolectric.buildActivity(MyFootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFootActivity.class)).setup().get();
        ListView courses = page(activity, 0).getView().findViewById(R.id.foot_course_list);
        waitFor(() -> "[高效学习方法]".equals(shown(courses, R.id.course_name).toString()));
        ((ViewPager) activity.findViewById(R.id.foot_viewpager)).setCurrentItem(1, false);
        ListView consultants = page(activity, 1).getView().findViewById(R.id.foot_course_list);
        waitFor(() -> "[刘洋]".equals(shown(consultants, R.id.consult_name).toString()));
    }

    @Test
    public void noFootprintsShowTheEmptyView() {
        signIn(2);
        ShadowToast.reset();
        MyFootActivity activity = Robolectric.buildActivity(MyFootActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFootActivity.class)).setup().get();
        View courses = page(activity, 0).getView();
        // User 2 has no footprints, so the first load gives the toast and sets an adapter; the
        // empty view is checked only after both.
        waitFor(() -> "没有更多数据..".equals(ShadowToast.getTextOfLatestToast())
                && ((ListView) courses.findViewById(R.id.foot_course_list)).getAdapter() != null);
        assertEquals(View.VISIBLE, courses.findViewById(R.id.empty_view).getVisibility());
    }
}
