/*
 * Covers writing a review from AppraiseActivity's list. openReview taps a row's review button,
 * takes the started AppraiseOrderActivity through next(), and waits for its consultant name. Tests
 * then set a rating and a text and send, then check the booking's trxStatus and the
 * consultAssesses table at the server. One test first confirms a paid booking in
 * ConsultOrderActivity, so two rows exist, and checks that only the tapped row gets reviewed.
 */
package com.elvimex.orders;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.yuningapp.AppraiseActivity;
import com.elvimex.yuningapp.AppraiseOrderActivity;
import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reviews: a score and a text for a finished (confirmed) booking. */
public class AppraiseTest extends OrdersTestBase {

    private static AppraiseOrderActivity openReview(AppraiseActivity from, int position) {
        ListView list = from.findViewById(R.id.consultOrder_listView);
        // getChildAt takes the index among laid-out children, so position is a row index in the
        // visible list.
        list.getChildAt(position).findViewById(R.id.appraise_go).performClick();
        AppraiseOrderActivity review = next(from, AppraiseOrderActivity.class);
        TextView name = review.findViewById(R.id.appraise_name);
        // Every review opened here waits for the same consultant name, so each booking reviewed in
        // these tests must have that consultant.
        waitFor(() -> "王芳".equals(name.getText().toString()));
        return review;
    }

    @Test
    public void aReviewOfAFinishedBookingIsStored() throws Exception {
        signIn(3);
        AppraiseActivity a = open(AppraiseActivity.class, R.id.consultOrder_listView);
        ListView list = a.findViewById(R.id.consultOrder_listView);
        assertEquals(1, list.getCount());
        assertEquals("已确认", text(row(list, 11), R.id.consult_order_status));
        screenshot(a, "appraise");

        AppraiseOrderActivity review = openReview(a, 0);
        assertEquals("情绪疏导", ((TextView) review.findViewById(R.id.appraise_type)).getText().toString());
        ((RatingBar) review.findViewById(R.id.app_order_ratingBar)).setRating(4);
        // Setting the rating to 4 must update the grade label at once, before anything is sent.
        assertEquals("4分", ((TextView) review.findViewById(R.id.app_order_grade)).getText().toString());
        ((EditText) review.findViewById(R.id.add_order_content)).setText("聊完轻松多了，谢谢老师");
        screenshot(review, "appraise_order");
        review.findViewById(R.id.add_order_send).performClick();
        // The booking reaching EVALUATED marks the send as done, and only then is the stored
        // review read.
        waitFor(() -> "EVALUATED".equals(bespeak(11).getString("trxStatus")));
        JSONObject stored = server().find("consultAssesses", "bespeakId", 11);
        assertEquals("聊完轻松多了，谢谢老师", stored.getString("content"));
        assertEquals(4, stored.getIntValue("starLevel"));
        // The review is tied to the booking's teacher, id 1, not to the signed-in user 3.
        assertEquals(1, stored.getIntValue("teacherId"));
        assertTrue(review.isFinishing());
    }

    @Test
    public void theReviewIsOfTheTappedBooking() {
        signIn(1);
        // 小明 confirms paid booking 2: now 2 and 4 are confirmed
        ConsultOrderActivity orders = open(ConsultOrderActivity.class, R.id.consultOrder_listView);
        row(orders.findViewById(R.id.consultOrder_listView), 2).findViewById(R.id.co_confirm).performClick();
        // Confirming booking 2 gives user 1 two confirmed bookings, which the next list must show.
        waitFor(() -> "CONFIRM".equals(bespeak(2).getString("trxStatus")));
        AppraiseActivity a = open(AppraiseActivity.class, R.id.consultOrder_listView);
        ListView list = a.findViewById(R.id.consultOrder_listView);
        assertEquals(2, list.getCount());
        // Taken before the tap, so the expected goods name and id come from the adapter's own item
        // at position 1.
        ConsultOrderEntity second = (ConsultOrderEntity) list.getItemAtPosition(1);

        AppraiseOrderActivity review = openReview(a, 1);
        assertEquals(second.getConsultGoodsName(), ((TextView) review.findViewById(R.id.appraise_type)).getText().toString());
        ((RatingBar) review.findViewById(R.id.app_order_ratingBar)).setRating(3);
        ((EditText) review.findViewById(R.id.add_order_content)).setText("还不错");
        review.findViewById(R.id.add_order_send).performClick();
        waitFor(() -> "EVALUATED".equals(bespeak(second.getId()).getString("trxStatus")));
        // The other confirmed booking must stay at CONFIRM, which shows that only the tapped one
        // was reviewed.
        assertEquals("CONFIRM", bespeak(((ConsultOrderEntity) list.getItemAtPosition(0)).getId()).getString("trxStatus"));
    }

    @Test
    public void aReviewWithoutScoreOrTextIsRefused() {
        signIn(1);
        AppraiseOrderActivity review = openReview(open(AppraiseActivity.class, R.id.consultOrder_listView), 0);
        // The table size is noted first, so the end can show that neither refused send added a
        // row.
        int stored = server().table("consultAssesses").size();

        review.findViewById(R.id.add_order_send).performClick();
        assertEquals("您还没有对本次预约评分", lastToast());

        ((RatingBar) review.findViewById(R.id.app_order_ratingBar)).setRating(5);
        review.findViewById(R.id.add_order_send).performClick();
        // A score alone is refused while the text is still empty.
        assertEquals("请填写评论", lastToast());

        assertEquals(stored, server().table("consultAssesses").size());
        assertFalse(review.isFinishing());
    }
}
