/*
 * Tests the consultant application form, the province-then-city picker that feeds it, and that the
 * recommend screen opens. openForm fetches the user from the server's toapply endpoint and passes
 * it as the "datas" extra, so the form starts prefilled from that user. pickCity clicks the city
 * row and answers the picker's started intent with result code 5 and four extras. The submit test
 * checks the stored application and the user's status. The refusal test fixes a missing city, a
 * short phone and an empty introduction one at a time, then checks nothing was stored.
 */
package com.elvimex.teacher;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PublicEntity;
import com.elvimex.yuningapp.ConsultantCityActivity;
import com.elvimex.yuningapp.ConsultantOccupancyAct;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RecommendConsultantActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying to become a consultant (ConsultantOccupancyAct), the city picker, the recommend screen. */
public class ApplyTest extends TeacherTestBase {

    /** Opens the form as FourFragment does: TEACHER_TOAPPLY's user as the "datas" extra. */
    private static ConsultantOccupancyAct openForm(int userId) throws Exception {
        // The JSON reply is turned back into a string and parsed as PublicEntity, the type whose
        // entity user goes into the extra.
        PublicEntity answer = JSON.parseObject(post("consult/teacher/toapply", "userId=" + userId).toJSONString(), PublicEntity.class);
        Intent intent = new Intent();
        intent.putExtra("datas", answer.getEntity().getUser());
        return open(ConsultantOccupancyAct.class, intent);
    }

    private static void pickCity(ConsultantOccupancyAct a, int province, String provinceS, int city, String cityS) {
        a.findViewById(R.id.occupancy_city_layout).performClick();
        Intent pick = started(a, ConsultantCityActivity.class);
        // Result code 5 with province and city ids and names: the same shape the picker test below
        // asserts the picker returns.
        shadowOf(a).receiveResult(pick, 5, new Intent().putExtra("province", province).putExtra("provinceS", provinceS)
                .putExtra("city", city).putExtra("cityS", cityS));
    }

    @Test
    public void aUserAppliesToBecomeAConsultant() throws Exception {
        signIn(3);
        // Read before submitting and asserted afterwards, so the status check relies on this same
        // object being updated in the table.
        JSONObject user = server().find("users", "id", 3);
        ConsultantOccupancyAct a = openForm(3);
        // The phone is prefilled from the user passed as "datas".
        assertEquals("13800000003", ((EditText) a.findViewById(R.id.occupancy_phone)).getText().toString());
        ((EditText) a.findViewById(R.id.occupancy_name)).setText("赵小红");
        ((EditText) a.findViewById(R.id.occupancy_introduction)).setText("心理学硕士，做过三年中学心理老师。");
        pickCity(a, 13, "浙江省", 1301, "杭州市");
        // The city field joins the province and city names with one space.
        assertEquals("浙江省 杭州市", ((TextView) a.findViewById(R.id.occupancy_city)).getText().toString());
        screenshot(a, "consultant_occupancy");
        a.findViewById(R.id.occupancy_submit).performClick();
        // The form finishes once the application is accepted. The toast is checked after that.
        waitFor(a::isFinishing);
        assertEquals("申请已提交，请等待审核", lastToast());

        JSONObject stored = server().find("teacherApplies", "userId", 3);
        assertEquals("赵小红", stored.getString("name"));
        assertEquals("13800000003", stored.getString("phone"));
        assertEquals("杭州市", stored.getString("cityName"));
        assertEquals("心理学硕士，做过三年中学心理老师。", stored.getString("introduction"));
        // The status becomes 1 after applying. The refusal test checks it stays 0.
        assertEquals(1, user.getIntValue("consultTeacherStatus"));
    }

    @Test
    public void anApplicationNeedsACityAPhoneAndAnIntroduction() throws Exception {
        signIn(1);
        ConsultantOccupancyAct a = openForm(1);
        // The name is prefilled from user 1's record.
        assertEquals("李明", ((EditText) a.findViewById(R.id.occupancy_name)).getText().toString());
        ((EditText) a.findViewById(R.id.occupancy_introduction)).setText("想帮助更多同学。");
        // First refusal: no city has been picked, even though an introduction is typed.
        a.findViewById(R.id.occupancy_submit).performClick();
        waitFor(() -> "请选择所在城市".equals(lastToast()));

        pickCity(a, 11, "北京市", 1101, "北京市");
        ((EditText) a.findViewById(R.id.occupancy_phone)).setText("1380000");
        // With a city chosen, a seven-digit phone number fails the phone check.
        a.findViewById(R.id.occupancy_submit).performClick();
        waitFor(() -> "请填写正确的手机号".equals(lastToast()));

        ((EditText) a.findViewById(R.id.occupancy_phone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.occupancy_introduction)).setText("");
        // The phone is now eleven digits, so the emptied introduction is the only thing left
        // missing.
        a.findViewById(R.id.occupancy_submit).performClick();
        waitFor(() -> "请填写个人介绍".equals(lastToast()));

        // After three refusals the form is still open, no application is stored and the status is
        // still 0.
        assertFalse(a.isFinishing());
        assertNull(server().find("teacherApplies", "userId", 1));
        assertEquals(0, server().find("users", "id", 1).getIntValue("consultTeacherStatus"));
    }

    @Test
    public void theCityPickerReturnsAProvinceAndACity() throws Exception {
        ConsultantCityActivity a = open(ConsultantCityActivity.class);
        ListView list = a.findViewById(R.id.cty_list);
        TextView title = a.findViewById(R.id.title);
        // Waits until the three provinces are laid out as child views.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("请选择省份", title.getText().toString());
        assertEquals("北京市", text(list.getChildAt(0), R.id.cty_text));
        assertEquals("广东省", text(list.getChildAt(1), R.id.cty_text));
        screenshot(a, "consultant_city");

        // Tapping position 1, the second province, fills the same list with that province's cities
        // and changes the title to the city prompt.
        tap(list, 1);
        assertEquals("请选择城市", title.getText().toString());
        waitFor(() -> list.getChildCount() == 2 && "广州市".equals(((ListEntity) list.getItemAtPosition(0)).getAreaName()));
        assertEquals("深圳市", text(list.getChildAt(1), R.id.cty_text));

        // Picking the second city finishes the picker with result code 5, province 12 and city
        // 1202, and their names.
        tap(list, 1);
        assertTrue(a.isFinishing());
        ShadowActivity shadow = shadowOf(a);
        assertEquals(5, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(12, result.getIntExtra("province", 0));
        assertEquals("广东省", result.getStringExtra("provinceS"));
        assertEquals(1202, result.getIntExtra("city", 0));
        assertEquals("深圳市", result.getStringExtra("cityS"));
    }

    @Test
    public void theRecommendScreenOpens() throws Exception {
        signIn(1);
        RecommendConsultantActivity a = open(RecommendConsultantActivity.class);
        // Only checks that the screen builds its list view and title. No rows are awaited.
        assertNotNull(a.findViewById(R.id.recommend_listView));
        assertEquals("推荐顾问", ((TextView) a.findViewById(R.id.title)).getText().toString());
        screenshot(a, "recommend_consultant");
    }
}
