/*
 * Checks the course details screen: a course's prices, its buy layout, content web page and
 * teacher list, and posting a comment. It also checks what is refused: an empty comment, and a
 * signed-out user. It shows that a course with nothing to buy hides its buy layout. The static
 * text and open helpers are shared with the other course tests. comments counts a course's rows in
 * the server's courseAssesses table, so a posted comment can be checked where it is stored.
 */
package com.elvimex.courses;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course details: the course, its content page and teachers, and its comments. */
public class CourseDetailsTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    static String text(View v, int id) {
        // The view is cast to TextView, so the id must name a TextView or a subclass such as
        // Button or EditText.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opened with a course id only, as MineCourseActivity and the search do. */
    static CopyOfCourseDetailsActivity open(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyOfCourseDetailsActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("isLogin", false);
        return Robolectric.buildActivity(CopyOfCourseDetailsActivity.class, intent).setup().get();
    }

    static int comments(int courseId) {
        int n = 0;
        // Counts the rows whose courseId matches, adding 1 for each match.
        for (Object o : server().table("courseAssesses")) n += ((JSONObject) o).getIntValue("courseId") == courseId ? 1 : 0;
        return n;
    }

    @Test
    public void courseShowsContentTeachersAndANewComment() throws Exception {
        signIn(1);
        CopyOfCourseDetailsActivity a = open(3);
        // The title view can be null until the details are inflated, hence the null check before
        // reading its text.
        waitFor(() -> a.findViewById(R.id.courseTitle) != null && text(a.getWindow().getDecorView(), R.id.courseTitle).equals("高效学习方法"));
        View root = a.getWindow().getDecorView();
        assertEquals("99.0", text(root, R.id.course_price));
        assertEquals("159.0", text(root, R.id.price_two));
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_buy_layout).getVisibility());
        WebView web = a.findViewById(R.id.course_webView);
        // The content page is loaded in a WebView whose URL ends with the course id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/course/content/3"));
        ListView teachers = a.findViewById(R.id.teacher_listview);
        assertEquals(2, teachers.getAdapter().getCount());
        assertEquals("王芳", text(teachers.getAdapter().getView(0, null, teachers), R.id.teacher_name));
        ListView list = a.findViewById(R.id.course_comment_list);
        // Course 3 starts with no comments, so the header reads "课程评论（0）" once the count has
        // loaded.
        waitFor(() -> text(root, R.id.course_comment_count).equals("课程评论（0）"));
        screenshot(a, "courses_details");

        ((EditText) a.findViewById(R.id.course_comment_edit)).setText("时间管理那一讲很有用");
        a.findViewById(R.id.course_comment_send).performClick();
        // After send, the new comment is the only row. The header count goes to 1, the edit box is
        // cleared, and one row is stored for course 3.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("时间管理那一讲很有用", text(row, R.id.comment_content));
        // The comment row carries the name of the signed-in user 1.
        assertEquals("小明", text(row, R.id.comment_name));
        assertEquals("课程评论（1）", text(root, R.id.course_comment_count));
        assertEquals("", ((EditText) a.findViewById(R.id.course_comment_edit)).getText().toString());
        assertEquals(1, comments(3));
    }

    @Test
    public void emptyCommentAndSignedOutUserAreRefused() {
        signIn(1);
        CopyOfCourseDetailsActivity a = open(1);
        ListView list = a.findViewById(R.id.course_comment_list);
        // Course 1 has two comments from the seed, and an empty send must leave it at two.
        waitFor(() -> list.getAdapter().getCount() == 2);
        a.findViewById(R.id.course_comment_send).performClick();
        waitFor(() -> "评论内容不能为空".equals(lastToast()));
        assertEquals(2, comments(1));

        // a bought or free course has nothing to buy
        CopyOfCourseDetailsActivity free = open(2);
        waitFor(() -> free.findViewById(R.id.courseTitle) != null);
        // Course 2 has nothing to buy, so its buy layout stays hidden.
        assertEquals(View.GONE, free.findViewById(R.id.course_buy_layout).getVisibility());

        // Writing userId 0 to the "userId" preferences signs the user out. Opening a course then
        // gives the toast "请先登录" and finishes the screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("userId", 0).edit().putInt("userId", 0).commit();
        CopyOfCourseDetailsActivity out = open(1);
        waitFor(() -> "请先登录".equals(lastToast()));
        assertTrue(out.isFinishing());
    }
}
