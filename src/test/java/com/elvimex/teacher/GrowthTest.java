/*
 * Tests the growth insurance screen and the growth consultants list. open signs a user in and
 * starts the screen with the isPay, PayType and userId extras. It then waits until the tips text
 * differs from its initial value, which shows the plan has loaded. Depending on isPay and the
 * plan's pay flag, the pay button leads to PayActivity with the price, to GrowthTeacherActivity,
 * or to a call dialog. The consultant test compares the first row with the first teacher in the
 * server's list reply and follows its phone button to a dial intent.
 */
package com.elvimex.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.yuningapp.GrowthInsuranceActivity;
import com.elvimex.yuningapp.GrowthTeacherActivity;
import com.elvimex.yuningapp.PayActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.infiniteindicator.InfiniteIndicatorLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Growth insurance (GrowthInsuranceActivity, opened from the home tab) and its consultants. */
public class GrowthTest extends TeacherTestBase {

    /** Opens the screen as HomeFragment does for a signed-in user whose PROGRESS_USER is "N" (or "Y": paid). */
    private GrowthInsuranceActivity open(int userId, boolean paid) throws Exception {
        signIn(userId);
        Intent intent = new Intent();
        // isPay decides the pay button's target: false leads to PayActivity, true to
        // GrowthTeacherActivity.
        intent.putExtra("isPay", paid);
        intent.putExtra("PayType", "GrowthProtect");
        intent.putExtra("userId", userId);
        GrowthInsuranceActivity a = open(GrowthInsuranceActivity.class, intent);
        TextView tips = a.findViewById(R.id.progress_tips);
        waitFor(() -> !"成长保".equals(tips.getText().toString()));
        return a;
    }

    @Test
    public void theGrowthPlanIsShownAndLeadsToPaying() throws Exception {
        // Plan row 0 is the plan the screen shows, so its title and content are the expected
        // texts.
        JSONObject plan = server().table("growthInsurance").getJSONObject(0);
        GrowthInsuranceActivity a = open(1, false);
        View screen = a.getWindow().getDecorView();
        // The screen pads the title with six spaces and the content with three.
        assertEquals("      " + plan.getString("title"), text(screen, R.id.progress_tips));
        assertEquals("   " + plan.getString("content"), text(screen, R.id.progress_content));
        // The price label adds a currency sign. The same 199.00 amount reaches PayActivity as a
        // string extra.
        assertEquals("支付￥199.00", text(screen, R.id.price_text));
        InfiniteIndicatorLayout carousel = a.findViewById(R.id.indicator_default_circle);
        // The carousel's first child is its ViewPager, which must hold three pages.
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Waits until the first page's image has a drawable, so the screenshot shows it.
        waitFor(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        screenshot(a, "growth_insurance");

        a.findViewById(R.id.btn_pay).performClick();
        Intent pay = started(a, PayActivity.class);
        // PayType is passed on unchanged from the extras the screen was opened with.
        assertEquals("GrowthProtect", pay.getStringExtra("PayType"));
        assertEquals("199.00", pay.getStringExtra("price"));
    }

    @Test
    public void aUserWhoHasPaidIsLedToTheGrowthConsultants() throws Exception {
        GrowthInsuranceActivity a = open(1, true);
        a.findViewById(R.id.btn_pay).performClick();
        // started checks only the activity class. No extras are asserted.
        started(a, GrowthTeacherActivity.class);
    }

    @Test
    public void aPlanNotForSaleOffersAPhoneConsultation() throws Exception {
        // Sets pay to false on plan row 0 in the table before the screen opens, so the screen
        // loads a plan that is not for sale.
        server().table("growthInsurance").getJSONObject(0).put("pay", false);
        GrowthInsuranceActivity a = open(3, false);
        // With pay false, the price is hidden and the button offers a consultation that opens a
        // call dialog instead of payment.
        assertEquals(View.GONE, a.findViewById(R.id.price_text).getVisibility());
        Button button = a.findViewById(R.id.btn_pay);
        assertEquals("立即咨询", button.getText().toString());
        button.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertNotNull(call.findViewById(R.id.call_callPhone));
    }

    @Test
    public void theGrowthConsultantsAreListedWithTheirClasses() throws Exception {
        GrowthTeacherActivity a = open(GrowthTeacherActivity.class);
        ListView list = a.findViewById(R.id.growth_listview);
        // Waits until the number of child views equals the row count, so every row, including row
        // 0, is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0 && list.getChildCount() == list.getCount());
        // Fetches page 1 of the teacher list directly to know which teacher should head the list.
        JSONObject first = post("consult/teacher/list", "page.currentPage=1").getJSONObject("entity").getJSONArray("teacherList").getJSONObject(0);
        View row = list.getChildAt(0);
        assertEquals(first.getString("name"), text(row, R.id.item_gt_name));
        assertEquals(first.getString("areaName"), text(row, R.id.item_gt_address));
        NoScrollGridView classes = row.findViewById(R.id.item_gt_grid);
        // The nested grid shows one cell per consultSpecials entry, and the first cell shows the
        // first entry's specialName.
        assertEquals(first.getJSONArray("consultSpecials").size(), classes.getCount());
        assertEquals(first.getJSONArray("consultSpecials").getJSONObject(0).getString("specialName"),
                text(classes.getChildAt(0), R.id.teacher_classfy_tv));
        screenshot(a, "growth_teacher");

        row.findViewById(R.id.item_gt_tellNumber).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals(first.getString("phone"), ((TextView) call.findViewById(R.id.call_phoneNum)).getText().toString());
        // Confirming the call starts an activity whose data is "tel:" followed by the teacher's
        // phone number.
        call.findViewById(R.id.call_callPhone).performClick();
        assertEquals("tel:" + first.getString("phone"), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
