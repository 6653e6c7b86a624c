/*
 * Walks a course purchase end to end against the test server. The course details screen's buy
 * button opens the order screen, which takes a pay type and a coupon and, on submit, writes an
 * order row and starts the confirm screen. The confirm screen then asks the server whether that
 * order is paid. orderInfo builds the order screen from the intent the details screen really
 * starts, and orders and lastOrder read the orders table directly so the tests can check what was
 * stored.
 */
package com.elvimex.courses;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.entity.OrderEntity;
import com.elvimex.standin.CourseApi;
import com.elvimex.yuningapp.ConfirmOrderActivity;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.DetailsActivity;
import com.elvimex.yuningapp.OrderInfoActivity;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.elvimex.courses.CourseDetailsTest.open;
import static com.elvimex.courses.CourseDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Buying a course: the order with pay type and coupon, and the payment stand-in's unpaid answer. */
public class BuyCourseTest extends AppTestBase {

    @Before
    public void reset() {
        // Toasts persist across tests, so resetting them keeps lastToast from returning a previous
        // test's message.
        ShadowToast.reset();
        signIn(1);
    }

    /** OrderInfoActivity as the course details screen opens it ("立即购买"). */
    static OrderInfoActivity orderInfo(int courseId) {
        // The buy layout becomes visible only after the course has loaded, so the click waits for
        // it.
        CopyOfCourseDetailsActivity details = open(courseId);
        waitFor(() -> details.findViewById(R.id.course_buy_layout).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.course_buy).performClick();
        // Building from the started intent keeps whatever extras the details screen passes,
        // instead of a hand-made intent.
        return Robolectric.buildActivity(OrderInfoActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    }

    static int orders() {
        // Counts every order row on the server; tests compare the count before and after submit to
        // see whether a row was written.
        return server().table("orders").size();
    }

    static JSONObject lastOrder() {
        // The newest order is taken to be the last appended row, so on an empty table the index
        // would be -1.
        return server().table("orders").getJSONObject(orders() - 1);
    }

    @Test
    public void orderWithWeChatAndCouponStaysUnpaid() throws Exception {
        OrderInfoActivity a = orderInfo(3);
        // Course 3 costs 99.0 before any coupon.
        assertEquals("￥ 99.0", text(a.getWindow().getDecorView(), R.id.reality_price));
        a.findViewById(R.id.wxpay_layout).performClick();
        ((EditText) a.findViewById(R.id.edit_Coupons)).setText("XX10");
        // Once "XX10" is applied, the coupon amount appears and the button turns to "取消". The real
        // price drops by 10, from 99.0 to 89.0.
        a.findViewById(R.id.fix_Coupons).performClick();
        waitFor(() -> a.findViewById(R.id.coupon_amount).getVisibility() == View.VISIBLE);
        assertEquals("￥89.0", text(a.getWindow().getDecorView(), R.id.reality_price));
        assertEquals("取消", ((Button) a.findViewById(R.id.fix_Coupons)).getText().toString());
        screenshot(a, "courses_order_info");

        // Taken before submit so the +1 check below proves that exactly one order row was written.
        int before = orders();
        a.findViewById(R.id.submitOrder).performClick();
        // peekNextStartedActivity waits without consuming the intent, and getNextStartedActivity
        // then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before + 1, orders());
        JSONObject order = lastOrder();
        assertEquals(1, order.getIntValue("userId"));
        assertEquals(3, order.getIntValue("courseId"));
        // The wxpay row clicked earlier is stored as "WEIXIN", and the coupon code and the
        // discounted 89.0 are stored with it.
        assertEquals("WEIXIN", order.getString("payType"));
        assertEquals("XX10", order.getString("couponCode"));
        assertEquals("89.0", order.getString("orderAmount"));

        // The confirm screen is built from the order screen's started intent, so it shows the
        // requestId of the stored order.
        ConfirmOrderActivity pay = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        View root = pay.getWindow().getDecorView();
        assertEquals("订单号：" + order.getString("requestId"), text(root, R.id.pay_order_number));
        assertEquals("支付方式：微信支付", text(root, R.id.pay_type));
        assertEquals("应付金额：￥89.0", text(root, R.id.pay_amount));
        pay.findViewById(R.id.pay_submit).performClick();
        waitFor(() -> pay.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE);
        // the payment service (billing stand-in) answers unpaid: the order waits
        assertEquals("微信支付未完成（计费服务替身，不收款），订单仍待付款", text(root, R.id.pay_result));
        // The server reports this order unpaid, so trxStatus stays "INIT" and the result text says
        // payment is not complete.
        assertFalse(server().isPaid(order.getString("requestId")));
        assertEquals("INIT", order.getString("trxStatus"));
        screenshot(pay, "courses_confirm_order");
    }

    @Test
    public void wrongCouponsAreRefused() {
        // Course 1 is used because "XX10" belongs to course 3 only.
        OrderInfoActivity a = orderInfo(1);
        EditText coupon = a.findViewById(R.id.edit_Coupons);
        coupon.setText("NOPE");
        a.findViewById(R.id.fix_Coupons).performClick();
        // An unknown code only gives the toast "优惠券不存在": no coupon amount is shown and the button
        // keeps its "添加" label.
        waitFor(() -> "优惠券不存在".equals(lastToast()));
        waitFor(() -> a.findViewById(R.id.fix_Coupons).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.coupon_amount).getVisibility());
        assertEquals("添加", ((Button) a.findViewById(R.id.fix_Coupons)).getText().toString());

        // XX10 is for course 3 only; the order is refused with it too
        coupon.setText("XX10");
        a.findViewById(R.id.fix_Coupons).performClick();
        waitFor(() -> "该优惠券不能用于此课程".equals(lastToast()));
        int before = orders();
        // Resetting here makes the next wait see the toast from submit, not the one left from
        // applying the coupon.
        ShadowToast.reset();
        a.findViewById(R.id.submitOrder).performClick();
        waitFor(() -> "该优惠券不能用于此课程".equals(lastToast()));
        // A refused coupon blocks the order: no row is written and no screen is started.
        assertEquals(before, orders());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void paidOrderIsSettledAndItsDetailsShowTheCourse() throws Exception {
        // No pay type is picked for course 4, so the stored "CARD" below is the order screen's
        // default.
        OrderInfoActivity a = orderInfo(4);
        a.findViewById(R.id.submitOrder).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject order = lastOrder();
        assertEquals("CARD", order.getString("payType"));
        // Marking the order paid before the confirm screen asks makes its check answer paid, and
        // the order's trxStatus becomes "SUCCESS".
        server().markPaid(order.getString("requestId"));
        ConfirmOrderActivity pay = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.pay_submit).performClick();
        waitFor(() -> pay.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(pay.getWindow().getDecorView(), R.id.pay_result));
        assertEquals("SUCCESS", order.getString("trxStatus"));

        // the order list (another screen) opens DetailsActivity with the order as "datas"
        OrderEntity entity = JSON.parseObject(CourseApi.orderView(server(), order).toJSONString(), OrderEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        intent.putExtra("datas", entity);
        intent.putExtra("isCourse", true);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("订单状态：已支付", text(root, R.id.order_status));
        assertEquals("付款方式:支付宝", text(root, R.id.payment_method));
        ListView list = details.findViewById(R.id.details_list);
        assertEquals("亲子沟通课堂", text(list.getAdapter().getView(0, null, list), R.id.order_course_name));
        screenshot(details, "courses_order_details");
        // Clicking the course row opens the course details with the order's courseId 4.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent course = shadowOf(details).getNextStartedActivity();
        assertEquals(CopyOfCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(4, course.getIntExtra("courseId", 0));
    }
}
