/*
 * Checks that TextSubjectActivity, given paper id 1, shows one pager page per question of that
 * paper with a current-number and total counter. It also checks that the pages Android restores
 * after the activity is recreated still show their questions. The expected total comes from
 * counting the paper's rows in the server's examQuestions table, and each page's text comes from
 * the question row with the matching id.
 */
package com.elvimex.ring;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.elvimex.view.MeViewPager;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.TextSubjectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** A paper's questions read page by page in TextSubjectActivity, one page a question. */
public class ExamQuestionsTest extends RingTestBase {

    static String shown(TextSubjectActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void questionsArePagedOneByOneWithTheirNumber() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextSubjectActivity.class);
        intent.putExtra("id", 1);
        ActivityController<TextSubjectActivity> c = Robolectric.buildActivity(TextSubjectActivity.class, intent).setup();
        TextSubjectActivity a = c.get();
        int n = count("examQuestions", "paperId", 1);
        // The total is shown as "/" followed by the count, for example "/5" for five questions.
        // Waiting for it ensures the questions have loaded.
        waitFor(() -> ("/" + n).equals(shown(a, R.id.test_numTotal)));
        assertEquals("1", shown(a, R.id.test_numOnly));
        MeViewPager pager = a.findViewById(R.id.test_viewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(n, pages.getCount());
        waitFor(() -> pages.getItem(0).getView() != null);
        // The first page is expected to hold question id 1, and the second page question id 2.
        assertEquals(server().find("examQuestions", "id", 1).getString("content"),
                ((TextView) pages.getItem(0).getView().findViewById(R.id.test_context)).getText().toString());
        screenshot(a, "ring_exam_questions");

        pager.setCurrentItem(1);
        // Moving the pager to position 1 should turn the current number to "2".
        waitFor(() -> "2".equals(shown(a, R.id.test_numOnly)));
        assertEquals(server().find("examQuestions", "id", 2).getString("content"),
                ((TextView) pages.getItem(1).getView().findViewById(R.id.test_context)).getText().toString());

        // turning the device: the pages Android restores keep their questions
        c.recreate();
        // After recreate, FragmentPagerAdapter's restored fragments are found under the tag
        // "android:switcher:" plus the pager id plus ":" plus the position. This therefore fetches
        // the fragment Android rebuilt for position 1, not one from the new adapter.
        Fragment second = c.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.test_viewPager + ":1");
        waitFor(() -> second.getView() != null);
        assertEquals(server().find("examQuestions", "id", 2).getString("content"),
                ((TextView) second.getView().findViewById(R.id.test_context)).getText().toString());
    }
}
