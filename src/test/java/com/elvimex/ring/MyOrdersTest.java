/*
 * Tests ThreeFragment, an activity whose pager holds course, consult and live order tabs, together
 * with the consult order details screen, for signed-in user 1. open builds the activity with no
 * extras. tab waits for a page fragment's view and returns its list. orders counts user 1's rows
 * in the server's orders table by sell type and optional status, which gives the size each list
 * must reach. Orders are read from position 1, and the footer sits at position all + 1, so each
 * list has one row ahead of its orders.
 */
package com.elvimex.ring;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.entity.OrderEntity;
import com.elvimex.fragment.CourseOrderFrament;
import com.elvimex.fragment.ThreeFragment;
import com.elvimex.yuningapp.ConsultOrderDetailsActivity;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.ConsultantAppointmentActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mine tab's "my orders" (ThreeFragment): course, consult and live orders in three tabs, the
 * status side menu filtering the course and live lists, and a consult order's details.
 */
public class MyOrdersTest extends RingTestBase {

    /** ThreeFragment as FourFragment opens it (no extras), for 小明. */
    static ThreeFragment open() {
        // setup runs the full create-to-resume sequence, so the pager already exists when tab is
        // called.
        return Robolectric.buildActivity(ThreeFragment.class,
                new Intent(RuntimeEnvironment.getApplication(), ThreeFragment.class)).setup().get();
    }

    /** The list of tab page (0 course, 1 consult, 2 live). */
    static ListView tab(ThreeFragment a, int page, int listId) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // A page fragment's view exists only once the pager has created it, so the list cannot be
        // looked up before this wait.
        waitFor(() -> pages.getItem(page).getView() != null);
        return (ListView) pages.getItem(page).getView().findViewById(listId);
    }

    /** The user's orders of a sell type (and a status, null for all) at the server. */
    static int orders(String sellType, String status) {
        int n = 0;
        for (Object o : server().table("orders")) {
            JSONObject row = (JSONObject) o;
            // A null status matches any trxStatus. For example, orders("COURSE", null) counts
            // every course order of user 1, while orders("COURSE", "SUCCESS") counts only the paid
            // ones.
            if (row.getIntValue("userId") == 1 && sellType.equals(row.getString("sellType"))
                    && (status == null || status.equals(row.getString("trxStatus")))) n++;
        }
        return n;
    }

    @Test
    public void theStatusMenuFiltersTheCourseOrders() throws Exception {
        signIn(1);
        ThreeFragment a = open();
        ListView courses = tab(a, 0, R.id.order_list);
        int all = orders("COURSE", null);
        waitFor(() -> rows(courses) == all);
        // Position 1 holds the first order, so the order number shown there is checked against
        // that order's request id.
        View first = courses.getAdapter().getView(1, null, courses);
        assertEquals("订单号:" + ((OrderEntity) courses.getItemAtPosition(1)).getRequestId(),
                ((TextView) first.findViewById(R.id.my_order_number)).getText().toString());
        screenshot(a, "ring_my_orders");
        // the user loads more: nothing more (the menu's lists start at page 1 again)
        ShadowToast.reset();
        // The view after every order, at all + 1, holds the footer. Clicking it asks for another
        // page, and the toast says none came.
        courses.getAdapter().getView(all + 1, null, courses).findViewById(R.id.xlistview_footer_content).performClick();
        waitFor(() -> "没有更多数据".equals(lastToast()));

        // the side menu: "已完成订单" (paid), then "待支付订单" (unpaid)
        a.findViewById(R.id.my_headLinear).performClick();
        assertTrue(a.slidingMenu.isMenuShowing());
        ListView statuses = a.findViewById(R.id.statucListView);
        // Row 3 of the status menu is the paid filter named in the comment above; choosing it
        // closes the menu.
        tap(statuses, 3);
        waitFor(() -> !a.slidingMenu.isMenuShowing());
        int paid = orders("COURSE", "SUCCESS");
        waitFor(() -> rows(courses) == paid);
        // a pull-down keeps the chosen status
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter();
        ((CourseOrderFrament) pages.getItem(0)).onRefresh();
        waitFor(() -> rows(courses) == paid);
        for (int i = 1; i <= paid; i++) assertEquals("SUCCESS", ((OrderEntity) courses.getItemAtPosition(i)).getTrxStatus());
        tap(statuses, 2);
        int unpaid = orders("COURSE", "INIT");
        // Requiring unpaid > 0 stops the wait from passing on an empty list.
        waitFor(() -> rows(courses) == unpaid && unpaid > 0);
        for (int i = 1; i <= unpaid; i++) {
            assertEquals("INIT", ((OrderEntity) courses.getItemAtPosition(i)).getTrxStatus());
        }

        // the live tab holds only live orders
        ListView lives = tab(a, 2, R.id.order_list);
        // The expected count is the unpaid live orders, so the status chosen last applies to the
        // live tab too.
        int liveUnpaid = orders("LIVE", "INIT");
        waitFor(() -> rows(lives) == liveUnpaid);
    }

    @Test
    public void aConsultOrderOpensItsDetails() throws Exception {
        signIn(1);
        ThreeFragment a = open();
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        ListView consults = tab(a, 1, R.id.consultOrder_listView);
        waitFor(() -> rows(consults) > 0);
        // the newest booking heads the list
        ConsultOrderEntity newest = (ConsultOrderEntity) consults.getItemAtPosition(1);
        tap(consults, 1);
        Intent intent = started(a, ConsultOrderDetailsActivity.class);
        assertEquals(newest.getId(), intent.getIntExtra("orderId", 0));
        assertEquals(newest.getTeacherId(), intent.getIntExtra("teacherId", 0));

        ConsultOrderDetailsActivity d = Robolectric.buildActivity(ConsultOrderDetailsActivity.class, intent).setup().get();
        JSONObject b = server().find("bespeaks", "id", newest.getId());
        View v = d.getWindow().getDecorView();
        // The details arrive asynchronously, so the test waits on the order number first and
        // checks the other fields after it.
        waitFor(() -> b.getString("requestId").equals(((TextView) v.findViewById(R.id.order_number)).getText().toString()));
        assertEquals(b.getString("createTime"), ((TextView) v.findViewById(R.id.single_time)).getText().toString());
        assertEquals(b.getString("amount"), ((TextView) v.findViewById(R.id.discount_amount)).getText().toString());
        // The consultant's name is looked up in the consultants table through the booking row's
        // teacherId.
        assertEquals(server().find("consultants", "id", b.get("teacherId")).getString("name"),
                ((TextView) v.findViewById(R.id.consultant_name_tv)).getText().toString());
        screenshot(d, "ring_consult_order_details");

        // the consultant's page, and booking the same consultant again, also when the details can't be had
        d.findViewById(R.id.consultant_icon_image).performClick();
        assertEquals(newest.getTeacherId(), started(d, CopyOfConsultantDetailsActivity.class).getIntExtra("Id", 0));
        d.findViewById(R.id.collect_moreBespeak).performClick();
        assertEquals(newest.getTeacherId(), started(d, ConsultantAppointmentActivity.class).getIntExtra("Id", 0));
        // The details route now throws, so the details request fails. Rebooking must still start
        // the booking screen with the teacher id, so that id is expected to come from the intent's
        // teacherId extra.
        server().route("consult/order/info", r -> { throw new IllegalStateException("down"); });
        ConsultOrderDetailsActivity early = Robolectric.buildActivity(ConsultOrderDetailsActivity.class, intent).setup().get();
        early.findViewById(R.id.collect_moreBespeak).performClick();
        assertEquals(newest.getTeacherId(), started(early, ConsultantAppointmentActivity.class).getIntExtra("Id", 0));
    }
}
