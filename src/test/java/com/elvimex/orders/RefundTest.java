/*
 * Checks how the order list's refund and cancel button moves user 1's bookings between statuses
 * and in or out of the refund list. Paid booking 7 offers a refund; pressing it makes the booking
 * DOREFUND and lists it under refunds next to booking 5. Free booking 3 offers a cancel; it
 * becomes CANCEL and stays off the refund list. Each check opens a fresh RefundActivity so that
 * its list reflects the server after the change.
 */
package com.elvimex.orders;

import android.view.View;
import android.widget.ListView;

import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RefundActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Refunds: the bookings being refunded, and asking for one from the order list. */
public class RefundTest extends OrdersTestBase {

    @Test
    public void askingForARefundPutsTheBookingInTheRefundList() throws Exception {
        signIn(1);
        RefundActivity refunds = open(RefundActivity.class, R.id.consultOrder_listView);
        ListView list = refunds.findViewById(R.id.consultOrder_listView);
        assertEquals("退款中", text(row(list, 5), R.id.consult_order_status));
        // row() returns null when no item has the id, so null here means booking 7 is not listed
        // before the request.
        assertNull(row(list, 7));
        screenshot(refunds, "refund");

        ConsultOrderActivity orders = open(ConsultOrderActivity.class, R.id.consultOrder_listView);
        View paid = row(orders.findViewById(R.id.consultOrder_listView), 7);
        assertEquals("退款", text(paid, R.id.co_cancel));
        paid.findViewById(R.id.co_cancel).performClick();
        // The click sends a request, and the test polls the server record until its status
        // changes.
        waitFor(() -> "DOREFUND".equals(bespeak(7).getString("trxStatus")));

        RefundActivity again = open(RefundActivity.class, R.id.consultOrder_listView);
        assertNotNull(row(again.findViewById(R.id.consultOrder_listView), 7));
    }

    @Test
    public void aFreeBookingIsCancelledNotRefunded() {
        signIn(1);
        ConsultOrderActivity orders = open(ConsultOrderActivity.class, R.id.consultOrder_listView);
        View free = row(orders.findViewById(R.id.consultOrder_listView), 3);
        // The same co_cancel button is labelled by booking type: a paid booking offers a refund, a
        // free one a cancel.
        assertEquals("取消", text(free, R.id.co_cancel));
        free.findViewById(R.id.co_cancel).performClick();
        waitFor(() -> "CANCEL".equals(bespeak(3).getString("trxStatus")));

        RefundActivity refunds = open(RefundActivity.class, R.id.consultOrder_listView);
        assertNull(row(refunds.findViewById(R.id.consultOrder_listView), 3));
    }
}
