/*
 * Drives two screens through the test base's helpers. The manual recommendation screen is checked
 * for its hotline text and for the call intent its dialog fires. The search results screen is
 * opened with a keyword extra and checked for its consultant list, the course list it switches to,
 * the details screen a consultant row opens, and the toast shown when nothing matches. Each step
 * waits with waitFor because the screens fill in after their requests answer.
 */
package com.elvimex.consult;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.PersonRcdActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.SearchResultAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manual recommendation (PersonRcdActivity) and the search results (SearchResultAct). */
public class RecommendAndSearchTest extends ConsultTestBase {

    @Test
    public void manualRecommendationShowsTheServiceAndCallsItsNumber() throws Exception {
        signIn(1);
        PersonRcdActivity p = open(PersonRcdActivity.class);
        // The hotline text arrives only after the screen's request answers, so the test waits for
        // it before reading the tips view.
        waitFor(() -> text(p, R.id.progress_content).contains("拨打咨询热线"));
        assertTrue(text(p, R.id.progress_tips).contains("人工推荐"));
        screenshot(p, "person_recommend");
        p.findViewById(R.id.btn_pay).performClick();
        // The call dialog is the latest dialog after the button click; clicking its call view
        // starts the dial intent checked below.
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.call_callPhone).performClick();
        // getNextStartedActivity takes the intent the activity started, which here is a phone call
        // rather than another screen.
        Intent dial = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008001234", dial.getData().toString());
    }

    @Test
    public void searchFindsConsultantsAndCourses() throws Exception {
        // the home tab's search box opens it with the typed words under "result"
        SearchResultAct s = open(SearchResultAct.class, new Intent(app(), SearchResultAct.class).putExtra("result", "李强"));
        AdapterView<?> consultants = s.findViewById(R.id.result_consult);
        // The adapter is set only once the search answer has landed, so its presence signals that
        // results are in.
        waitFor(() -> consultants.getAdapter() != null);
        assertEquals(1, consultants.getAdapter().getCount());
        assertEquals("李强", ((TeacherListEntity) consultants.getAdapter().getItem(0)).getName());
        screenshot(s, "search_consultants");

        // This view switches which list is shown: both lists stay in the layout, and only their
        // visibility changes.
        s.findViewById(R.id.chongxin_tv).performClick();
        AdapterView<?> courses = s.findViewById(R.id.result_course);
        assertEquals(View.VISIBLE, courses.getVisibility());
        assertEquals(View.GONE, consultants.getVisibility());
        // A TreeSet makes the check ignore the order in which the adapter returns the courses.
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < courses.getAdapter().getCount(); i++) names.add(((EntityCourse) courses.getAdapter().getItem(i)).getName());
        assertEquals(new TreeSet<>(java.util.Arrays.asList("高效学习方法", "大学专业解读", "志愿填报直播答疑")), names);
        // The adapter count is known before layout, but the child count is not; waiting for three
        // children makes the screenshot show every row.
        waitFor(() -> courses.getChildCount() == 3);
        screenshot(s, "search_courses");

        // a consultant leads to the details
        s.findViewById(R.id.goto_teacheriList).performClick();
        // The consultant list is shown again before its row 0 is picked, and that row must open
        // the details screen with the consultant's id 3 under "Id".
        pick(consultants, 0);
        assertEquals(3, next(s, CopyOfConsultantDetailsActivity.class).getIntent().getIntExtra("Id", 0));
    }

    @Test
    public void aSearchWithNoMatchSaysSo() {
        // With no matching keyword, the screen reports it with a toast instead of filling the
        // lists.
        open(SearchResultAct.class, new Intent(app(), SearchResultAct.class).putExtra("result", "没有这个词"));
        waitToast("该关键字没有内容~");
    }
}
