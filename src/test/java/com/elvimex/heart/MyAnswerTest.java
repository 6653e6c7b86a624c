/*
 * Checks the "我的回答" tab of MyQuestionActivity for user 2. Its list must hold user 2's
 * questionReplies rows in reverse table order. Tapping the first row must start
 * QuestionDetailsActivity with that answer's questionId.
 */
package com.elvimex.heart;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.MyQuestionActivity;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MyAnswerFragment (the "我的回答" tab of MyQuestionActivity): the signed-in user's answers to questions. */
public class MyAnswerTest extends HeartTestBase {

    @Test
    public void myAnswersOpenTheirQuestions() throws Exception {
        signIn(2);
        MyQuestionActivity a = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", and
        // position 1 is the second tab.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.questuion_viewPager + ":1");
        ListView list = (ListView) f.getView().findViewById(R.id.answer_myListView);
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : server().table("questionReplies")) {
            // Inserting at index 0 reverses table order. Rows r1, r2, r3 become [r3, r2, r1], so
            // mine.get(0) is the row the list shows on top.
            if (((JSONObject) o).getIntValue("userId") == 2) mine.add(0, (JSONObject) o);
        }
        waitFor(() -> count(list) == mine.size());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.my_title);
        assertEquals(mine.get(0).getString("content"), first.getText().toString());
        ((ViewPager) a.findViewById(R.id.questuion_viewPager)).setCurrentItem(1, false);
        waitFor(() -> true);
        screenshot(a, "my_answer");

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry the answer's questionId, not its own id.
        assertEquals(mine.get(0).getIntValue("questionId"), next.getIntExtra("questionId", 0));
    }
}
