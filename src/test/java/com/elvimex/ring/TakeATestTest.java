/*
 * Drives the psychological-test screens under Robolectric against the tables reached through
 * server(), and checks both what the screens show and which rows they write. The tests list leads
 * to TestStartActivity, which leads to TestContentActivity. answerSheet skips the first two
 * screens by building the answer sheet with the same extras, and choose then taps option rows by
 * position. Submitting a sheet appends one examRecords row and starts TestEndActivity, which each
 * test builds itself from the intent that started() returns. The scores and branch paths asserted
 * here depend on the seeded papers, questions and assessments in those tables.
 */
package com.elvimex.ring;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.AnswerQuestion;
import com.elvimex.entity.ListEntity;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.TestContentActivity;
import com.elvimex.yuningapp.TestEndActivity;
import com.elvimex.yuningapp.TestStartActivity;
import com.elvimex.yuningapp.Test_Activity;
import com.elvimex.yuningapp.WriteTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a psychological test: the tests list (by class), a paper's start page, its questions
 * where the next one follows the chosen option's logicId, the result with its comments.
 * Paper 2 "你是内向还是外向？": question 4 (sort 1) option B (0 points) leads to question 6
 * (sort 3), whose option B (1 point) ends it: 1 point is the result "偏内向".
 */
public class TakeATestTest extends RingTestBase {

    /**
     * Reads the text of a TextView found by id anywhere under the given view. A missing id or a
     * view that is not a TextView fails the test with an exception.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns the question text as the examQuestions table holds it, so assertions compare the
     * screen with the data rather than with a copied literal.
     */
    static String question(int id) {
        return server().find("examQuestions", "id", id).getString("content");
    }

    /** TestContentActivity as TestStartActivity opens it for a paper. */
    static TestContentActivity answerSheet(int paperId) {
        // Puts on the same extras TestStartActivity sends: the paper id, its picPath under "Url",
        // and the class name, which is fixed to "性格测试" whichever paper is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestContentActivity.class);
        intent.putExtra("id", paperId);
        intent.putExtra("Url", server().find("examPapers", "id", paperId).getString("picPath"));
        intent.putExtra("classfyName", "性格测试");
        TestContentActivity a = Robolectric.buildActivity(TestContentActivity.class, intent).setup().get();
        ListView options = a.findViewById(R.id.test_option);
        // Waits until the options are bound and laid out, because choose taps a laid-out child row
        // and finds none before the first layout pass.
        waitFor(() -> options.getAdapter() != null && options.getChildCount() > 0);
        return a;
    }

    static void choose(TestContentActivity a, int option) {
        // The option is a row position; tap turns it into a child index by subtracting the first
        // visible position.
        tap((ListView) a.findViewById(R.id.test_option), option);
    }

    /**
     * Follows the tests list to a start page and on to the answer sheet, checking each screen's
     * data against the tables along the way.
     */
    @Test
    public void testsListedByClassOpenTheirStartPage() throws Exception {
        signIn(1);
        // HomePopupwindow opens it without extras
        Test_Activity list = Robolectric.buildActivity(Test_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Test_Activity.class)).setup().get();
        ListView papers = list.findViewById(R.id.noScrollListView);
        // Unfiltered, the list should hold every row of examPapers.
        int all = server().table("examPapers").size();
        waitFor(() -> rows(papers) == all);
        screenshot(list, "ring_tests_list");

        // the side menu's classes: "性格测试" leaves its one paper
        list.findViewById(R.id.my_headLinear).performClick();
        ListView classes = list.findViewById(R.id.slidingmenu_list);
        waitFor(() -> rows(classes) == server().table("examClassifies").size());
        int pos = 0;
        while (!"性格测试".equals(((ListEntity) classes.getAdapter().getItem(pos)).getName())) pos++;
        tap(classes, pos);
        // Filtering replaces the rows with the papers whose classifyId is 3, counted from the
        // table.
        waitFor(() -> rows(papers) == count("examPapers", "classifyId", 3));
        AnswerQuestion paper = (AnswerQuestion) papers.getAdapter().getItem(0);
        assertEquals("你是内向还是外向？", paper.getName());
        // the banner's slides still open their own papers: 1 考试焦虑自测, 2 你是内向还是外向？
        ViewGroup slides = (ViewGroup) ((ViewGroup) list.findViewById(R.id.indicator_default_circle)).getChildAt(0);
        waitFor(() -> slides.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            slides.getChildAt(i).performClick();
            // Slide i opens paper i + 1, so slide 0 gives id 1 and slide 1 gives id 2.
            assertEquals(i + 1, started(list, TestStartActivity.class).getIntExtra("id", 0));
        }

        tap(papers, 0);
        Intent intent = started(list, TestStartActivity.class);
        assertEquals(2, intent.getIntExtra("id", 0));
        TestStartActivity start = Robolectric.buildActivity(TestStartActivity.class, intent).setup().get();
        waitFor(() -> "你是内向还是外向？".equals(text(start.getWindow().getDecorView(), R.id.test_title_textview)));
        int comments = count("examAssesses", "paperId", 2);
        // The start page shows the paper's number of examAssesses rows in parentheses, for example
        // "(4)" for four comments.
        waitFor(() -> ("(" + comments + ")").equals(text(start.getWindow().getDecorView(), R.id.test_num)));
        assertEquals(server().find("examPapers", "id", 2).getString("info"), text(start.getWindow().getDecorView(), R.id.test_info));
        screenshot(start, "ring_test_start");

        // share: the paper's name is the title on the share sheet
        start.findViewById(R.id.test_share).performClick();
        // The share button starts a chooser, and the wrapped send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("你是内向还是外向？", send.getStringExtra(Intent.EXTRA_TITLE));

        // start: the answer sheet of this paper
        start.findViewById(R.id.test_start).performClick();
        Intent sheet = started(start, TestContentActivity.class);
        assertEquals(2, sheet.getIntExtra("id", 0));
        // The class name passes unchanged to the answer sheet.
        assertEquals("性格测试", sheet.getStringExtra("classfyName"));
    }

    /**
     * Eight clones of the first paper, with ids 100 to 107, make the table longer than the first
     * page of 10 rows. One pull up must then add exactly the missing rows, 12 in all, and the set
     * of ids shows that no paper was loaded twice.
     */
    @Test
    public void pullingUpLoadsTheNextPageOfPapersOnce() throws Exception {
        JSONArray all = server().table("examPapers");
        for (int i = 0; i < 8; i++) {
            JSONObject copy = (JSONObject) all.getJSONObject(0).clone();
            copy.put("id", 100 + i);
            all.add(copy);
        }
        Test_Activity list = Robolectric.buildActivity(Test_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Test_Activity.class)).setup().get();
        ListView papers = list.findViewById(R.id.noScrollListView);
        waitFor(() -> rows(papers) == 10);
        pull(list.findViewById(R.id.pullToRefreshScrollView), true);
        // Waits for at least 12 rows, so a duplicated page fails the exact count below instead of
        // timing out.
        waitFor(() -> rows(papers) >= 12);
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < rows(papers); i++) {
            ids.add(((AnswerQuestion) papers.getAdapter().getItem(i)).getId());
        }
        assertEquals(12, rows(papers));
        assertEquals(12, ids.size());
    }

    @Test
    public void nextQuestionFollowsTheChosenOptionAndTheResultShowsWithItsComments() throws Exception {
        signIn(1);
        TestContentActivity a = answerSheet(2);
        View sheet = a.getWindow().getDecorView();
        // Progress is the question's sort over the paper's question count: question 4 has sort 1,
        // so it reads "1/3".
        assertEquals("1/3", text(sheet, R.id.test_num_text));
        assertEquals(question(4), text(sheet, R.id.test_content_text));
        screenshot(a, "ring_test_question");

        // Position 1 is option B, which carries 0 points and a logicId pointing at question 6.
        choose(a, 1); // 在家看书 -> question 6
        a.findViewById(R.id.test_next).performClick();
        waitFor(() -> question(6).equals(text(sheet, R.id.test_content_text)));
        // Question 6 has sort 3, so progress jumps from 1/3 to 3/3 and the question with sort 2 is
        // never asked.
        assertEquals("3/3", text(sheet, R.id.test_num_text));

        choose(a, 1); // 有点无聊: the last question
        // The button becomes the submit button as soon as an option with no following question is
        // chosen.
        assertEquals("提交", text(sheet, R.id.test_next));
        // The row count is taken before submitting, so the new record can be checked by count and
        // position.
        int records = server().table("examRecords").size();
        a.findViewById(R.id.test_next).performClick();
        waitFor(a::isFinishing);

        JSONArray all = server().table("examRecords");
        assertEquals(records + 1, all.size());
        JSONObject rec = all.getJSONObject(all.size() - 1);
        assertEquals(1, rec.getIntValue("userId"));
        // 0 points from question 4 plus 1 point from question 6 gives a score of 1, which falls in
        // the "偏内向" band.
        assertEquals(1, rec.getIntValue("score"));
        // Answers are stored in the order they were asked, so index 0 is question 4 and index 1 is
        // question 6.
        assertEquals(4, rec.getJSONArray("answers").getJSONObject(0).getIntValue("quesId"));
        assertEquals(6, rec.getJSONArray("answers").getJSONObject(1).getIntValue("quesId"));

        Intent intent = started(a, TestEndActivity.class);
        ActivityController<TestEndActivity> c = Robolectric.buildActivity(TestEndActivity.class, intent).setup();
        TestEndActivity end = c.get();
        View result = end.getWindow().getDecorView();
        assertEquals("偏内向", text(result, R.id.test_title_textview));
        assertEquals("你喜欢安静，善于独立思考。", text(result, R.id.test_content));
        assertEquals(View.GONE, end.findViewById(R.id.test_linear).getVisibility()); // no consultant for it
        ListView comments = end.findViewById(R.id.noScrollListView);
        int n = count("examAssesses", "paperId", 2);
        // The result page lists every comment of paper 2.
        waitFor(() -> rows(comments) == n);
        screenshot(end, "ring_test_result");

        // a comment written from the result page shows there first
        end.findViewById(R.id.test_write).performClick();
        WriteTestActivity write = Robolectric.buildActivity(WriteTestActivity.class, started(end, WriteTestActivity.class)).setup().get();
        ((EditText) write.findViewById(R.id.comment_edit)).setText("原来我偏内向");
        write.findViewById(R.id.comment_out).performClick();
        waitFor(write::isFinishing);
        // Takes the result page through stop and restart, the path it follows when the comment
        // screen closes over it, so that its comment list loads again.
        c.pause().stop().restart().start().resume();
        waitFor(() -> rows(comments) == n + 1);
        // The newest comment comes first, so the new one is item 0 and the count in parentheses
        // grows by one.
        assertEquals("原来我偏内向", ((AnswerQuestion) comments.getAdapter().getItem(0)).getContent());
        assertEquals("(" + (n + 1) + ")", text(result, R.id.test_num));

        // share: the result's title goes to the system's share sheet
        end.findViewById(R.id.test_share).performClick();
        Intent share = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the start of the shared text is fixed: it begins with the result title.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("偏内向"));
    }

    /** Paper 1 answered with 3 + 3 points, up to its multiple-choice question 3. */
    private static TestContentActivity atTheMultipleChoice() {
        // Each choose(a, 2) is followed by a wait for the next question's text, so every tap lands
        // on the intended question.
        TestContentActivity a = answerSheet(1);
        View sheet = a.getWindow().getDecorView();
        choose(a, 2);
        a.findViewById(R.id.test_next).performClick();
        waitFor(() -> question(2).equals(text(sheet, R.id.test_content_text)));
        choose(a, 2);
        a.findViewById(R.id.test_next).performClick();
        waitFor(() -> question(3).equals(text(sheet, R.id.test_content_text)));
        return a;
    }

    /**
     * Nine points reach the band that names a consultant, and the result's consultant box then
     * opens that consultant's details.
     */
    @Test
    public void aResultThatNamesAConsultantLeadsToThem() {
        signIn(1);
        // paper 1: 3 + 3 points, then three of the multiple choices (1 each): 9 points "明显焦虑"
        TestContentActivity a = atTheMultipleChoice();
        // On the multiple-choice question each tap adds one more option instead of replacing the
        // earlier choice.
        choose(a, 0);
        choose(a, 1);
        choose(a, 2);
        a.findViewById(R.id.test_next).performClick();
        waitFor(a::isFinishing);
        JSONArray all = server().table("examRecords");
        JSONObject rec = all.getJSONObject(all.size() - 1);
        assertEquals(9, rec.getIntValue("score"));
        // Positions 0, 1 and 2 are stored as letters joined by commas.
        assertEquals("A,B,C", rec.getJSONArray("answers").getJSONObject(2).getString("userAnswer"));

        TestEndActivity end = Robolectric.buildActivity(TestEndActivity.class, started(a, TestEndActivity.class)).setup().get();
        assertEquals("明显焦虑", text(end.getWindow().getDecorView(), R.id.test_title_textview));
        assertEquals(View.VISIBLE, end.findViewById(R.id.test_linear).getVisibility());
        end.findViewById(R.id.test_linear).performClick();
        // Consultant id 1 is passed under the key "Id", with a capital I.
        assertEquals(1, started(end, CopyOfConsultantDetailsActivity.class).getIntExtra("Id", 0));
    }

    @Test
    public void aSignedOutUserIsAskedToLogInAndNothingIsStored() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestStartActivity.class);
        intent.putExtra("id", 2);
        TestStartActivity start = Robolectric.buildActivity(TestStartActivity.class, intent).setup().get();
        waitFor(() -> "你是内向还是外向？".equals(text(start.getWindow().getDecorView(), R.id.test_title_textview)));
        start.findViewById(R.id.test_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(dialog).getMessage().toString());
        // The login dialog takes the place of navigation, so no activity is started.
        assertNull(shadowOf(start).getNextStartedActivity());

        // an answer sheet reached without signing in asks again at the end and stores nothing
        int records = server().table("examRecords").size();
        // answerSheet builds the sheet directly and so bypasses the start page's sign-in check;
        // what is tested here is the sheet's own check at submit.
        TestContentActivity a = answerSheet(2);
        // Position 0 on question 4 leads to question 5, a different branch from position 1.
        choose(a, 0);
        a.findViewById(R.id.test_next).performClick();
        waitFor(() -> question(5).equals(text(a.getWindow().getDecorView(), R.id.test_content_text)));
        choose(a, 0);
        a.findViewById(R.id.test_next).performClick();
        assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> true);
        // The refused submit writes no record.
        assertEquals(records, server().table("examRecords").size());

        // once signed in, the same answers are sent, each once
        signIn(1);
        // Submits the same sheet with the same two answers. The refused submit must not have kept
        // a copy, so exactly 2 answers are stored.
        a.findViewById(R.id.test_next).performClick();
        waitFor(a::isFinishing);
        JSONArray all = server().table("examRecords");
        assertEquals(records + 1, all.size());
        // Index records is the first row appended after the count was taken.
        assertEquals(2, all.getJSONObject(records).getJSONArray("answers").size());
    }

    @Test
    public void aMultipleChoiceLeftEmptyIsSentWithNoAnswer() {
        signIn(1);
        TestContentActivity a = atTheMultipleChoice();
        choose(a, 0);
        // A second tap on the same option deselects it and leaves the multiple choice empty.
        choose(a, 0); // chosen, then taken back
        a.findViewById(R.id.test_next).performClick();
        waitFor(a::isFinishing);
        JSONArray all = server().table("examRecords");
        JSONObject rec = all.getJSONObject(all.size() - 1);
        // With nothing chosen, only the first two questions score: 3 + 3 = 6.
        assertEquals(6, rec.getIntValue("score"));
        // The empty choice is stored as an empty string rather than left out, so the record still
        // has an answer at index 2.
        assertEquals("", rec.getJSONArray("answers").getJSONObject(2).getString("userAnswer"));
    }
}
