/*
 * Tests a question's details page against the local test server. The name and like count come from
 * the opening intent. The body is a server-built page that the test fetches again over HTTP to see
 * new answers. Likes and answers are checked in the server's questionLikes and questionReplies
 * tables. The second test runs three refusals in a row: a repeat like, a like while signed out,
 * and an empty answer caught on the phone.
 */
package com.elvimex.articles;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.QuestionDetailsActivity;
import com.elvimex.yuningapp.QuestionMyAnswerActivity;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions: a question's details, liking and answering it. */
public class QuestionsTest extends AppTestBase {

    /**
     * No sign-in here: each test signs in the user its cases need.
     */
    @Before
    public void reset() {
        ShadowToast.reset();
    }

    /**
     * Counts the question's likes by scanning the whole table; the count seeds the intent's
     * likeCount and checks what the server stored.
     */
    private static int likes(int questionId) {
        int n = 0;
        for (Object o : server().table("questionLikes")) if (((JSONObject) o).getIntValue("questionId") == questionId) n++;
        return n;
    }

    /** Opens a question as FreeQuestionActivity does. */
    private static QuestionDetailsActivity openQuestion(int id, String userName, String avatar, int likeCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity.class);
        intent.putExtra("questionId", id);
        intent.putExtra("userName", userName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("likeCount", likeCount);
        return Robolectric.buildActivity(QuestionDetailsActivity.class, intent).setup().get();
    }

    private static String likeCount(QuestionDetailsActivity a) {
        return ((TextView) a.findViewById(R.id.question_like_count)).getText().toString();
    }

    @Test
    public void aQuestionIsShownLikedAndAnswered() throws Exception {
        signIn(1);
        // The seed holds one like for question 2, so the screen starts at "1".
        QuestionDetailsActivity details = openQuestion(2, "小红", null, likes(2));
        assertEquals("小红", ((TextView) details.findViewById(R.id.question_name)).getText().toString());
        assertEquals("1", likeCount(details));
        String url = shadowOf((WebView) details.findViewById(R.id.qd_webView)).getLastLoadedUrl();
        // The page URL carries the signed-in user (userId=1) and the question (suggestId=2).
        assertTrue(url, url.endsWith("/app/sugSuggest/info?userId=1&suggestId=2"));
        assertTrue(ArticlesTest.get(url).contains("同桌最近不理我"));
        screenshot(details, "question_details");

        // A like raises the count on the screen and at the server.
        details.findViewById(R.id.question_img_like).performClick();
        // The visible count goes from 1 to 2 once the server accepts the like, and the table then
        // holds 2 rows for the question.
        waitFor(() -> "2".equals(likeCount(details)));
        assertEquals(2, likes(2));

        // The answer page posts the answer, which the question's page then shows.
        details.findViewById(R.id.qd_answer).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("questionId", 0));
        QuestionMyAnswerActivity answer = Robolectric.buildActivity(QuestionMyAnswerActivity.class, next).setup().get();
        ((EditText) answer.findViewById(R.id.q_myAnswer)).setText("主动找他聊聊吧");
        screenshot(answer, "question_answer");
        // right_title is the answer screen's send button; the screen finishes after the server
        // accepts the reply.
        answer.findViewById(R.id.right_title).performClick();
        waitFor(answer::isFinishing);
        assertEquals("回复添加成功", lastToast());
        JSONObject reply = server().find("questionReplies", "content", "主动找他聊聊吧");
        assertEquals(2, reply.getIntValue("questionId"));
        assertEquals(1, reply.getIntValue("userId"));
        // Fetching the same URL again shows the page now includes the new answer.
        assertTrue(ArticlesTest.get(url).contains("主动找他聊聊吧"));
    }

    @Test
    public void refusedLikesAndAnswers() throws Exception {
        // A second like by the same user is refused and the count stays.
        signIn(3);
        QuestionDetailsActivity details = openQuestion(1, "小明", "/images/avatar/1.png", likes(1));
        String shown = likeCount(details);
        // Tapping the count view likes too; user 3 already has a like on question 1, so the
        // refusal toast appears and the count stays.
        details.findViewById(R.id.question_like_count).performClick();
        waitFor(() -> "您已经赞过了".equals(lastToast()));
        assertEquals(shown, likeCount(details));

        // Signed out, a like is refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowToast.reset();
        // A fresh activity is opened after the sign-out, and its like is refused with no row
        // stored for question 4.
        QuestionDetailsActivity signedOut = openQuestion(4, "小红", null, likes(4));
        signedOut.findViewById(R.id.question_img_like).performClick();
        waitFor(() -> "请先登录".equals(lastToast()));
        assertEquals(0, likes(4));

        // An empty answer is refused on the phone and nothing is stored.
        signIn(1);
        ShadowToast.reset();
        int before = server().table("questionReplies").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionMyAnswerActivity.class);
        intent.putExtra("questionId", 4);
        QuestionMyAnswerActivity answer = Robolectric.buildActivity(QuestionMyAnswerActivity.class, intent).setup().get();
        answer.findViewById(R.id.right_title).performClick();
        // Checked without waitFor because the empty answer is refused on the phone before any
        // request, which the unchanged reply count confirms.
        assertEquals("回答内容不可以为空", lastToast());
        assertFalse(answer.isFinishing());
        assertEquals(before, server().table("questionReplies").size());
    }
}
