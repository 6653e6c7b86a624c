/*
 * Runs the consultant's score screen against the test server. The first test adds eleven reviews
 * for consultant 1 and signs in as user 2. It then checks the first page of ten rows, the mean in
 * the header, the best-first star order, and that a pull-up brings in the last two rows. The
 * second test signs in as plain user 1 and expects a refusal toast and an empty list.
 */
package com.elvimex.teacher;

import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.MyScoreActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My scores: the reviews a consultant received, best score first, ten a page. */
public class MyScoreTest extends TeacherTestBase {

    @Test
    public void aConsultantSeesTheReviewsReceivedPageByPage() throws Exception {
        // consultant 1 has one seed review; eleven more make two pages
        for (int i = 0; i < 11; i++) {
            JSONObject a = new JSONObject();
            a.put("id", server().nextId("consultAssesses"));
            a.put("teacherId", 1);
            a.put("userId", i % 2 == 0 ? 1 : 3);
            a.put("content", "第" + (i + 1) + "次咨询的感受");
            // Stars cycle 1 to 5: i from 0 to 10 gives 1,2,3,4,5,1,2,3,4,5,1, which sums to 31,
            // the second term of the mean checked below.
            a.put("starLevel", 1 + i % 5);
            // The day of the month is i + 1, zero-padded to two digits, so i = 0 gives day 01.
            a.put("createTime", String.format("2016-02-%02d 09:00:00", i + 1));
            server().table("consultAssesses").add(a);
        }
        signIn(2);
        MyScoreActivity a = open(MyScoreActivity.class);
        ListView list = a.findViewById(R.id.my_list);
        // Waits until both the adapter's count and the laid-out child rows reach ten, because
        // getChildAt below reads the row views.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 10 && list.getChildCount() == 10);
        // the mean of the twelve scores (5 + 31) / 12
        assertEquals("3.0分", text(a.getWindow().getDecorView(), R.id.my_fraction));
        assertEquals(3f, ((RatingBar) a.findViewById(R.id.my_ratingBar)).getRating(), 0.01);
        // The top row is the seed review; its five stars rank it above every added one.
        assertEquals("王老师很耐心，帮我理清了思路。", text(list.getChildAt(0), R.id.score_content));
        assertEquals("小明", text(list.getChildAt(0), R.id.score_user_name));
        assertEquals("2016-03-02", text(list.getChildAt(0), R.id.score_time));
        for (int i = 1; i < 10; i++) {
            // Each row has at least as many stars as the next, which is the best-first order
            // across the first page.
            assertTrue(stars(list, i - 1) >= stars(list, i));
        }
        screenshot(a, "my_score");

        // The load-more handler is called directly with null; the test relies only on it fetching
        // the second page.
        a.onPullUpToRefresh(null);
        waitFor(() -> list.getCount() == 12 && list.getChildCount() == 12);
        // The last of the twelve rows must hold a one-star review, the lowest score present.
        assertEquals(1f, stars(list, 11), 0.01);
    }

    private static float stars(ListView list, int row) {
        return ((RatingBar) list.getChildAt(row).findViewById(R.id.score_rating)).getRating();
    }

    @Test
    public void aPlainUserHasNoScores() {
        signIn(1);
        MyScoreActivity a = open(MyScoreActivity.class);
        // Waits on the toast rather than the list, because the refusal comes back from the load.
        waitFor(() -> "您还不是咨询师".equals(lastToast()));
        assertEquals(0, ((ListView) a.findViewById(R.id.my_list)).getCount());
    }
}
