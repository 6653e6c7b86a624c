/*
 * Checks two order lists against the test server: ConsultOrderActivity's rows, states and actions
 * for user 1, and MyAppointmentActivity's rows for user 3. Rows are picked with row() using the
 * same numbers that bespeak() reads at the server. Each action is therefore judged by the
 * booking's fields at the server as well as by the list.
 */
package com.elvimex.orders;

import android.view.View;
import android.widget.ListView;

import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.MyAppointmentActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My consult orders (ConsultOrderActivity) and my bookings (MyAppointmentActivity). */
public class ConsultOrdersTest extends OrdersTestBase {

    @Test
    public void myOrdersShowTheirStatesAndConfirmingOrDeletingChangesThemAtTheServer() throws Exception {
        signIn(1);
        ConsultOrderActivity a = open(ConsultOrderActivity.class, R.id.consultOrder_listView);
        ListView list = a.findViewById(R.id.consultOrder_listView);
        screenshot(a, "consult_orders");

        View unpaid = row(list, 1);
        assertEquals("待付款", text(unpaid, R.id.consult_order_status));
        assertEquals("学业压力咨询", text(unpaid, R.id.consult_order_goodsName));
        assertEquals("王芳", text(unpaid, R.id.consult_order_userName));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.co_gopay).getVisibility());
        assertEquals("已确认", text(row(list, 4), R.id.consult_order_status));

        // a paid booking: the user confirms it finished
        View paid = row(list, 2);
        assertEquals("已支付", text(paid, R.id.consult_order_status));
        paid.findViewById(R.id.co_confirm).performClick();
        waitFor(() -> "CONFIRM".equals(bespeak(2).getString("trxStatus")));
        // Confirming must set two server fields: trxStatus to CONFIRM and orderStatus to
        // Completed.
        assertEquals("Completed", bespeak(2).getString("orderStatus"));

        // a cancelled booking: deleted from the list
        row(list, 8).findViewById(R.id.co_delete).performClick();
        waitFor(() -> bespeak(8).getBooleanValue("userDel"));
        // Deleting is first flagged at the server through userDel, then the row must also leave
        // the list.
        waitFor(() -> row(list, 8) == null);
        assertEquals("删除成功", lastToast());
    }

    @Test
    public void myBookingsListOnlyTheSignedInUsersBookings() {
        signIn(3);
        // AppointmentSuccessActivity opens it with no extras
        MyAppointmentActivity a = open(MyAppointmentActivity.class, R.id.consult_order_list);
        ListView list = a.findViewById(R.id.consult_order_list);
        assertEquals(3, list.getCount());
        assertEquals("已确认", text(row(list, 11), R.id.consult_order_status));
        // Booking 1 appears in user 1's orders, so it must not be listed for user 3.
        assertNull(row(list, 1));
    }
}
