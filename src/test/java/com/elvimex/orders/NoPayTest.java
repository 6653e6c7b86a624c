/*
 * Drives the unpaid-order and payment screens and then checks the server's booking and
 * growth-order records. One test lists user 1's single unpaid booking, follows its pay button from
 * the order list into PayActivity, and checks the extras and details shown. It then pays with the
 * pay_wechat option and finds the booking still INIT with payType WEIXIN. Another test opens
 * PayActivity directly in three ways: with only an order id, for a booking already paid, and for a
 * growth-insurance price. The last test has the server mark booking 9 paid, signs in as user 3 and
 * expects an empty unpaid list with a toast.
 */
package com.elvimex.orders;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.NoPayActivity;
import com.elvimex.yuningapp.PayActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Unpaid orders and paying them: the billing stand-in takes no money. */
public class NoPayTest extends OrdersTestBase {

    /**
     * Returns the text of a view on the pay screen; the id must belong to a TextView.
     */
    private static String shown(PayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /**
     * Submitting is asynchronous. The result view turning visible is the sign the reply arrived,
     * so callers read pay_result only after this returns.
     */
    private static void payAndWait(PayActivity pay) {
        pay.findViewById(R.id.pay_submit).performClick();
        waitFor(() -> pay.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void unpaidOrdersAreListedAndPayingOneLeavesItUnpaid() throws Exception {
        signIn(1);
        NoPayActivity noPay = open(NoPayActivity.class, R.id.consultOrder_listView);
        ListView list = noPay.findViewById(R.id.consultOrder_listView);
        // Booking 1 is user 1's only INIT booking in the seed data, so exactly one row is
        // expected.
        assertEquals(1, list.getCount());
        assertEquals("待付款", text(row(list, 1), R.id.consult_order_status));
        screenshot(noPay, "no_pay");

        // "去支付" on the order list opens the payment
        ConsultOrderActivity orders = open(ConsultOrderActivity.class, R.id.consultOrder_listView);
        row(orders.findViewById(R.id.consultOrder_listView), 1).findViewById(R.id.co_gopay).performClick();
        // next() reads the intent the order list started and builds PayActivity from it, so the
        // extras checked below are exactly what the button sent.
        PayActivity pay = next(orders, PayActivity.class);
        Intent sent = pay.getIntent();
        assertEquals("teacherPay", sent.getStringExtra("PayType"));
        assertEquals("CB00000001", sent.getStringExtra("requestId"));
        assertEquals(1, sent.getIntExtra("orderId", 0));
        // Price and details arrive from the server after setup, so the test waits for the
        // formatted price before reading the other fields.
        waitFor(() -> "￥200.00".equals(shown(pay, R.id.pay_price)));
        assertEquals("王芳", shown(pay, R.id.pay_consultant_name));
        assertEquals("2016-05-10", shown(pay, R.id.pay_date));

        pay.findViewById(R.id.pay_wechat).performClick();
        payAndWait(pay);
        screenshot(pay, "pay");
        // The shown message is passed as the assertion text, so a failure reports what the screen
        // said.
        assertTrue(shown(pay, R.id.pay_result), shown(pay, R.id.pay_result).contains("订单仍待付款"));
        // Paying records the chosen method but leaves the booking's status at INIT.
        assertEquals("INIT", bespeak(1).getString("trxStatus"));
        assertEquals("WEIXIN", bespeak(1).getString("payType"));
    }

    @Test
    public void payingRulesAndOtherCallers() {
        signIn(1);
        // FastReservationSecondActivity sends only the order number: the details come from the server
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", 1).putExtra("PayType", "teacherPay")).setup().get();
        // No requestId extra is given here, so the consultant name appearing shows the screen
        // fetched the order by its id alone.
        waitFor(() -> "王芳".equals(shown(pay, R.id.pay_consultant_name)));
        assertEquals("视频咨询", shown(pay, R.id.pay_way));
        payAndWait(pay);
        // No method was clicked this time, and the result names a different method from the one in
        // the test above.
        assertTrue(shown(pay, R.id.pay_result).contains("支付宝支付未完成"));

        // a booking already paid is refused
        PayActivity paid = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", 7).putExtra("PayType", "teacherPay").putExtra("requestId", "CB00000007")).setup().get();
        // Booking 7 is SUCCESS in the seed data, and the refusal shows in pay_result right after
        // loading, with no submit.
        waitFor(() -> paid.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE);
        assertEquals("该订单已支付或已关闭", shown(paid, R.id.pay_result));

        // growth insurance (GrowthInsuranceActivity): an order is made for the price and stays unpaid
        int before = server().table("growthOrders").size();
        PayActivity growth = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("PayType", "GrowthProtect").putExtra("price", "99.00")).setup().get();
        // The consultation details block is hidden for this pay type.
        assertEquals(View.GONE, growth.findViewById(R.id.pay_consult_layout).getVisibility());
        payAndWait(growth);
        assertTrue(shown(growth, R.id.pay_result).contains("订单仍待付款"));
        JSONObject order = server().table("growthOrders").getJSONObject(before);
        assertEquals("99.00", order.getString("amount"));
        assertEquals("INIT", order.getString("trxStatus"));
    }

    @Test
    public void aBookingTheBillingServiceReportsPaidLeavesTheUnpaidList() {
        // The server marks booking 9 paid before user 3 opens the list. Booking 9 is user 3's only
        // INIT booking, so the list should come up empty.
        server().markPaid("CB00000009");
        signIn(3);
        NoPayActivity noPay = Robolectric.buildActivity(NoPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoPayActivity.class)).setup().get();
        waitFor(() -> "您还没有待付款的订单".equals(lastToast()));
        // An empty result leaves the list without any adapter rather than giving it an empty one.
        assertEquals(null, ((ListView) noPay.findViewById(R.id.consultOrder_listView)).getAdapter());
        assertEquals("SUCCESS", bespeak(9).getString("trxStatus"));
    }
}
