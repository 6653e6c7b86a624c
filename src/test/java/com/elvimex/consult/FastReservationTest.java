/*
 * Walks the fast reservation flow across four screens. The first screen picks a way, a day and an
 * hour, and the result screen lists consultants free then. The second screen takes the user's
 * details and a phone code, and the pay screen shows the price. Each hop opens the intent the
 * previous screen started, through next(). Once payment opens, the server's classHours and
 * bespeaks tables are checked. A second submit from the form, after the hour is held, must be
 * refused.
 */
package com.elvimex.consult;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PopListEntity;
import com.elvimex.yuningapp.FastReservationFristActivity;
import com.elvimex.yuningapp.FastReservationResultActivity;
import com.elvimex.yuningapp.FastReservationSecondActivity;
import com.elvimex.yuningapp.PayActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Fast reservation (the home tab opens FastReservationFristActivity with no extras). */
public class FastReservationTest extends ConsultTestBase {

    @Test
    public void pickWayDayAndHourThenBookOneOfTheMatchingConsultants() throws Exception {
        signIn(1);
        FastReservationFristActivity first = open(FastReservationFristActivity.class);
        AdapterView<?> ways = first.findViewById(R.id.fastreservation_ways_type_listView);
        AdapterView<?> days = first.findViewById(R.id.fastreservation_time_listView);
        AdapterView<?> hours = first.findViewById(R.id.fastreservation_time_gridView);
        // The hour grid is only read after a day is picked, so only the way and day lists are
        // waited on here.
        waitFor(() -> ways.getAdapter() != null && days.getAdapter() != null);
        screenshot(first, "fast_reservation_first");
        pick(ways, 0);
        pick(days, 3);
        // Row 10 is 19:00, which fits one row per hour from 09:00 (9 + 10 = 19).
        assertEquals("19:00-20:00", ((PopListEntity) hours.getAdapter().getItem(10)).getTitle());
        pick(hours, 10);

        // the consultants offering 视频咨询 with 19:00 free that day
        FastReservationResultActivity result = next(first, FastReservationResultActivity.class);
        AdapterView<?> list = result.findViewById(R.id.screeningconsultant_listView);
        waitFor(() -> list.getAdapter() != null);
        Set<String> names = new TreeSet<>();
        int zhaoLi = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListEntity t = (ListEntity) list.getAdapter().getItem(i);
            names.add(t.getName());
            // Remembers the row of consultant id 6 to tap later, since the list order is not
            // asserted.
            if (t.getId() == 6) zhaoLi = i;
        }
        assertEquals(new TreeSet<>(java.util.Arrays.asList("王芳", "赵丽", "郑华")), names);
        // a row scrolled back into use shows its own consultant's stars
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(((ListEntity) list.getAdapter().getItem(1)).getAccessScore(),
                ((RatingBar) reused.findViewById(R.id.fast_consultant_score)).getRating(), 0.01);
        screenshot(result, "fast_reservation_result");
        pick(list, zhaoLi);

        FastReservationSecondActivity second = next(result, FastReservationSecondActivity.class);
        assertEquals("赵丽", text(second, R.id.fast_reservation_second_name));
        assertEquals("视频咨询", text(second, R.id.fast_reservation_second_type));
        assertEquals(day(3) + " 19:00-20:00", text(second, R.id.fast_reservation_second_time));
        AdapterView<?> goods = second.findViewById(R.id.fast_reservation_second_shangpin_listView);
        // The second screen loads its own product list. Waiting for exactly one entry makes sure
        // there is a product to book before the next tap.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1);
        type(second, R.id.fast_reservation_second_userName_ed, "李明");
        type(second, R.id.fast_reservation_second_userAge_ed, "17");
        type(second, R.id.fast_reservation_second_userphone_ed, "13900000003");
        second.findViewById(R.id.fast_reservation_second_code_btn).performClick();
        // codeSentTo waits until the code-button tap has made the server record a code for this
        // phone.
        type(second, R.id.fast_reservation_second_code_ed, codeSentTo("13900000003"));
        screenshot(second, "fast_reservation_second");
        second.findViewById(R.id.fast_reservation_second_next_btn).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);

        PayActivity pay = next(second, PayActivity.class);
        waitFor(() -> "￥260.00".equals(text(pay, R.id.pay_price)));
        assertEquals("赵丽", text(pay, R.id.pay_consultant_name));
        JSONObject hour = hour(6, day(3), "19:00-20:00");
        // The booked hour now has status 3, and its bespeak is still INIT, not yet paid.
        assertEquals(3, hour.getIntValue("status"));
        assertEquals("INIT", server().find("bespeaks", "id", hour.get("bespeakId")).getString("trxStatus"));

        // back on the form, the same hour sent again is refused and leads to no payment
        second.findViewById(R.id.fast_reservation_second_next_btn).performClick();
        waitToast("该时间不可预约，请重新选择");
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
