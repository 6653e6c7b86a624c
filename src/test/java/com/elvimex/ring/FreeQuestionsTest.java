/*
 * Exercises the free questions list and the ask-a-question form against the server's questions
 * table. The main test runs as user 1. It opens the list, then asks a question through
 * AddQuestionActivity, choosing a type by delivering a result from the type picker. It cycles the
 * list activity so the list reloads, and checks that the new question heads it. Next it pads the
 * table past one page of 10 and calls the refresh listener down and then up to check paging. A
 * final tap opens the question's details. The second test checks that a question without a title
 * is refused and not stored.
 */
package com.elvimex.ring;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.QuestionListEntity;
import com.elvimex.yuningapp.AddQuestionActivity;
import com.elvimex.yuningapp.FreeQuestionActivity;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.QuestionTypeActivity;
import com.elvimex.yuningapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The free questions list (HeartActivity's entry): asking one, pull to refresh, load more. */
public class FreeQuestionsTest extends RingTestBase {

    /**
     * Reads the adapter's item at position row as a QuestionListEntity. The position is the
     * adapter's own, so any header views would be counted in it.
     */
    static String title(ListView list, int row) {
        return ((QuestionListEntity) list.getAdapter().getItem(row)).getTitle();
    }

    @Test
    public void anAskedQuestionHeadsTheListAndMorePagesLoadOnPullUp() throws Exception {
        signIn(1);
        ActivityController<FreeQuestionActivity> c = Robolectric.buildActivity(FreeQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FreeQuestionActivity.class)).setup();
        FreeQuestionActivity a = c.get();
        ListView list = a.findViewById(R.id.freeQ_listView);
        // Questions already in the table. The list shows at most one page of 10, hence the
        // Math.min in the wait.
        int before = server().table("questions").size();
        waitFor(() -> rows(list) == Math.min(10, before));
        screenshot(a, "ring_free_questions");

        // ask: type, title and text, then back to the list
        a.findViewById(R.id.freeq_addQuestion).performClick();
        // The click only records the started intent. The started helper checks that it targets
        // AddQuestionActivity, and the form is then built from that intent.
        AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class, started(a, AddQuestionActivity.class)).setup().get();
        ask.findViewById(R.id.add_question_type).performClick();
        Intent choose = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(QuestionTypeActivity.class.getName(), choose.getComponent().getClassName());
        // Delivers result code 1 carrying type id 2 and its name. The label must show the name,
        // and the id later appears as the stored question's classifyId.
        shadowOf(ask).receiveResult(choose, 1, new Intent().putExtra("id", 2).putExtra("typeName", "人际关系"));
        assertEquals("人际关系", ((TextView) ask.findViewById(R.id.add_question_type)).getText().toString());
        ((EditText) ask.findViewById(R.id.add_question_title)).setText("室友晚上太吵");
        ((EditText) ask.findViewById(R.id.add_question_content)).setText("宿舍熄灯后还有人打游戏，怎么开口说？");
        screenshot(ask, "ring_add_question");
        ask.findViewById(R.id.add_question_submit).performClick();
        // Submission is asynchronous. The form finishing is the sign that the question was
        // accepted.
        waitFor(ask::isFinishing);
        // Looked up by its title. userId 1 is the signed-in user, and classifyId is the type id
        // chosen above.
        JSONObject q = server().find("questions", "title", "室友晚上太吵");
        assertEquals(1, q.getIntValue("userId"));
        assertEquals(2, q.getIntValue("classifyId"));

        // Cycles the list activity through pause, stop and restart so it loads again. The question
        // just asked must then be at position 0.
        c.pause().stop().restart().start().resume();
        waitFor(() -> rows(list) == Math.min(10, before + 1) && "室友晚上太吵".equals(title(list, 0)));

        // more than a page: pull down shows the first 10, pull up adds the rest
        JSONArray questions = server().table("questions");
        // Appends rows from user 3 until the table holds at least 12, more than one page of 10.
        // Each id comes from nextId. If the table already has 12 or more rows, nothing is added.
        for (int i = 0; questions.size() < 12; i++) {
            JSONObject old = new JSONObject();
            old.put("id", server().nextId("questions"));
            old.put("userId", 3);
            old.put("classifyId", 1);
            old.put("title", "旧问题" + i);
            old.put("content", "内容" + i);
            old.put("createTime", "2015-01-01 10:00:0" + i);
            questions.add(old);
        }
        int total = questions.size();
        PullToRefreshScrollView scroll = a.findViewById(R.id.question_scroll);
        // pull calls the view's OnRefreshListener2 directly rather than simulating a gesture.
        // Pulling down must reset the list to the first 10 rows.
        pull(scroll, false);
        waitFor(() -> rows(list) == 10);
        pull(scroll, true);
        // Pulling up adds the next page, capped at two pages. With 12 rows the list shows 12; with
        // 25 it would show 20.
        waitFor(() -> rows(list) == Math.min(20, total));

        // a question opens its details
        tap(list, 0);
        // Position 0 is the question asked above, and its details screen receives its id as
        // questionId.
        Intent details = started(a, QuestionDetailsActivity.class);
        assertEquals(q.getIntValue("id"), details.getIntExtra("questionId", 0));
    }

    @Test
    public void aQuestionWithoutTitleIsRefused() {
        signIn(1);
        AddQuestionActivity ask = Robolectric.buildActivity(AddQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddQuestionActivity.class)).setup().get();
        ((EditText) ask.findViewById(R.id.add_question_content)).setText("没有标题的问题");
        // Only the content was typed. After the refusal the row count must be unchanged, so
        // nothing was stored.
        int before = server().table("questions").size();
        ask.findViewById(R.id.add_question_submit).performClick();
        waitFor(() -> "请填写问题标题".equals(lastToast()));
        assertEquals(before, server().table("questions").size());
    }
}
