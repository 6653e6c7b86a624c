/*
 * Drives the consultant booking flow end to end. form() opens the booking screen for a teacher id
 * and waits for its lists, and fill() enters a name, an age, a day and an hour. On the code
 * screen, askCode() gets a code recorded by server() and submit() types it. Each test follows the
 * started intents from screen to screen with next() and then reads the server() tables. The order
 * matters: a code can only be submitted once askCode has made the server record one. Two flows end
 * on payment or success, and bookingRules checks the validation toasts without leaving the first
 * screens.
 */
package com.elvimex.consult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.TimeList;
import com.elvimex.yuningapp.AppointmentSuccessActivity;
import com.elvimex.yuningapp.ConsultantAppointmentActivity;
import com.elvimex.yuningapp.ConsultantAppointmentCodeActivity;
import com.elvimex.yuningapp.PayActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a consultation: the details screen opens ConsultantAppointmentActivity with "Id". */
public class BookingTest extends ConsultTestBase {

    /** The booking form of a consultant, loaded. */
    private ConsultantAppointmentActivity form(int teacherId) {
        ConsultantAppointmentActivity a = open(ConsultantAppointmentActivity.class,
                new Intent(app(), ConsultantAppointmentActivity.class).putExtra("Id", teacherId));
        AdapterView<?> days = a.findViewById(R.id.appointment_consultant_time_listView);
        AdapterView<?> goods = a.findViewById(R.id.appointment_consultant_type_listView);
        // fill() calls pick(), which calls getAdapter().getView, so both the date strip and the
        // product list must have adapters before the form is used.
        waitFor(() -> days.getAdapter() != null && goods.getAdapter() != null);
        return a;
    }

    /** Fills the form and picks the hour of a day (0 = today); the grid starts at 09:00. */
    private void fill(ConsultantAppointmentActivity a, int day, String time) {
        type(a, R.id.ed_user_name, "李明");
        type(a, R.id.ed_user_age, "17");
        pick(a.findViewById(R.id.appointment_consultant_time_listView), day);
        AdapterView<?> hours = a.findViewById(R.id.appointment_consultant_time_gridView);
        // The grid has one slot per hour from 09:00, so the position is the first two digits minus
        // nine: "14:00-15:00" gives 14 - 9 = 5. The assertEquals below checks that mapping against
        // the slot's own time before tapping.
        int position = Integer.parseInt(time.substring(0, 2)) - 9;
        assertEquals(time, ((TimeList) hours.getAdapter().getItem(position)).getTime());
        pick(hours, position);
    }

    /** On the code screen: asks for a code to the phone and returns it. */
    private String askCode(ConsultantAppointmentCodeActivity code, String phone) {
        type(code, R.id.ed_phoneNum, phone);
        code.findViewById(R.id.sendNum_tv).performClick();
        // Returns the code that the server recorded for this phone, so the caller can type the
        // real one.
        return codeSentTo(phone);
    }

    private void submit(ConsultantAppointmentCodeActivity code, String typed) {
        type(code, R.id.ed_code, typed);
        code.findViewById(R.id.consultant_code_next_tv).performClick();
    }

    @Test
    public void bookAFreeHourWithThePhoneCodeThenPay() throws Exception {
        signIn(1);
        ConsultantAppointmentActivity a = form(8);
        assertEquals("周婷", text(a, R.id.appointment_consultant_name));
        assertEquals("北京", text(a, R.id.appointment_consultant_location));
        screenshot(a, "consultant_appointment");
        fill(a, 1, "14:00-15:00");
        a.findViewById(R.id.consultant_appointment_next_btn).performClick();

        ConsultantAppointmentCodeActivity code = next(a, ConsultantAppointmentCodeActivity.class);
        screenshot(code, "consultant_code");
        String sent = askCode(code, "13900000001");
        // Chooses a wrong code that cannot equal the one sent: if the sent code is 000000 it types
        // 111111, so the error toast is always expected.
        submit(code, "000000".equals(sent) ? "111111" : "000000");
        waitToast("验证码错误");
        submit(code, sent);
        // Only the correct code makes the screen start another activity, and next() needs that
        // intent to be present.
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);

        PayActivity pay = next(code, PayActivity.class);
        waitFor(() -> "￥160.00".equals(text(pay, R.id.pay_price)));
        assertEquals("情绪调节咨询", text(pay, R.id.pay_goods));
        pay.findViewById(R.id.pay_submit).performClick();
        waitFor(() -> pay.findViewById(R.id.pay_result).getVisibility() == View.VISIBLE);
        assertTrue(text(pay, R.id.pay_result).contains("订单仍待付款"));

        // the server holds the booking, unpaid, and the hour is taken
        JSONObject hour = hour(8, day(1), "14:00-15:00");
        // The booked hour now has status 3, the same value the second form's grid reports for this
        // slot.
        assertEquals(3, hour.getIntValue("status"));
        JSONObject b = server().find("bespeaks", "id", hour.get("bespeakId"));
        assertEquals(1, b.getIntValue("userId"));
        assertEquals("INIT", b.getString("trxStatus"));
        assertEquals("13900000001", b.getString("userMobile"));

        // the next user finds it no longer free
        ConsultantAppointmentActivity again = form(8);
        fill(again, 1, "14:00-15:00");
        AdapterView<?> hours = again.findViewById(R.id.appointment_consultant_time_gridView);
        // Position 14 - 9 = 5 is the 14:00 slot. Because it carries status 3, tapping next gives
        // the no-time toast and starts nothing.
        assertEquals(3, ((TimeList) hours.getAdapter().getItem(14 - 9)).getStatus());
        tapExpecting(again.findViewById(R.id.consultant_appointment_next_btn), "请选择预约时间～");
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aBookingWithNothingToPayEndsOnTheSuccessScreen() throws Exception {
        signIn(1);
        ConsultantAppointmentActivity a = form(2);
        // Two days ahead, the 09:00 slot is grid position 0. This booking has nothing to pay, so
        // the code screen leads to the success screen instead of payment.
        fill(a, 2, "09:00-10:00");
        a.findViewById(R.id.consultant_appointment_next_btn).performClick();
        ConsultantAppointmentCodeActivity code = next(a, ConsultantAppointmentCodeActivity.class);
        submit(code, askCode(code, "13900000002"));
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);

        AppointmentSuccessActivity done = next(code, AppointmentSuccessActivity.class);
        screenshot(done, "appointment_success");
        assertEquals("陈静", text(done, R.id.appointment_success_name_tv));
        assertEquals(day(2), text(done, R.id.appointment_success_date_tv));
        assertEquals("09:00-10:00", text(done, R.id.appointment_success_time_tv));
        assertEquals("视频咨询", text(done, R.id.appointment_success_ways_tv));
        assertEquals("情绪疏导", text(done, R.id.appointment_success_type_tv));
        JSONObject b = server().find("bespeaks", "id", hour(2, day(2), "09:00-10:00").get("bespeakId"));
        assertEquals("SUCCESS", b.getString("trxStatus"));
        assertEquals("FREE", b.getString("payType"));

        // the same hour sent again is refused, and the screen leads nowhere
        code.findViewById(R.id.consultant_code_next_tv).performClick();
        // Tapping again on the still-open code screen resends its filled phone and code. The hour
        // is already booked, so the server refuses it and no intent is started.
        waitFor(() -> "该时间不可预约，请重新选择".equals(lastToast()));
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void bookingRules() {
        signIn(1);
        ConsultantAppointmentActivity a = form(3);
        View next = a.findViewById(R.id.consultant_appointment_next_btn);
        tapExpecting(next, "请输入您的姓名～");
        type(a, R.id.ed_user_name, "李明");
        type(a, R.id.ed_user_age, "17");
        tapExpecting(next, "请选择预约时间～");
        // an hour the consultant has not published
        pick(a.findViewById(R.id.appointment_consultant_time_listView), 1);
        pick(a.findViewById(R.id.appointment_consultant_time_gridView), 0);
        // This is the same toast as with nothing picked, so a row that is not an open hour counts
        // as no selection.
        tapExpecting(next, "请选择预约时间～");
        assertNull(shadowOf(a).getNextStartedActivity());

        // the code screen: an empty phone, a number that is not a mobile, no code
        ConsultantAppointmentCodeActivity code = open(ConsultantAppointmentCodeActivity.class);
        tapExpecting(code.findViewById(R.id.sendNum_tv), "请输入您的手机号～");
        type(code, R.id.ed_phoneNum, "12345");
        tapExpecting(code.findViewById(R.id.sendNum_tv), "请输入正确的手机号");
        // An invalid number never reaches the server, so no code is recorded for it.
        assertNull(server().lastCode("12345"));
        type(code, R.id.ed_phoneNum, "13900000009");
        // The code screen is opened without the form's extras, and the empty-code check fires
        // before any of them is needed.
        tapExpecting(code.findViewById(R.id.consultant_code_next_tv), "请输入验证码～");
    }
}
