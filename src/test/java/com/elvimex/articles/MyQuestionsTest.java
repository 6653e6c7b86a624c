/*
 * Signs in user 3 and checks that the my-questions screen lists exactly that user's two questions.
 * Each row shows the question's category in brackets, and tapping a row opens the details screen
 * with that row's question id.
 */
package com.elvimex.articles;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.MyQuestionActivity;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My questions: the signed-in user's own questions. */
public class MyQuestionsTest extends AppTestBase {

    @Test
    public void myQuestionsListsTheSignedInUsersQuestions() throws Exception {
        // User 3 owns the questions this test expects.
        signIn(3);
        // FourFragment opens it with no extras.
        MyQuestionActivity mine = Robolectric.buildActivity(MyQuestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQuestionActivity.class)).setup().get();
        ViewPager pager = mine.findViewById(R.id.questuion_viewPager);
        // The list lives inside a page of the ViewPager, so it is looked up under the pager.
        ListView list = pager.findViewById(R.id.myquiz_ListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("父母总拿我和别人比", ((TextView) row.findViewById(R.id.myquiz_title)).getText().toString());
        // The category name is shown wrapped in "[ " and " ]".
        assertEquals("[ 家庭关系 ]", ((TextView) row.findViewById(R.id.myquiz_type)).getText().toString());
        screenshot(mine, "my_questions");
        // A row opens the question's details.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("questionId", 0));
    }
}
