/*
 * Checks the consultant profile editor against consultant 1's record on the test server. The first
 * test waits until the form is filled from that record, then edits the name and introduction. It
 * picks a new city through the city screen's returned result and saves. It then reads the record
 * and the server's profile answer to see the changes stored. The second test checks that a blank
 * name is refused with nothing stored, and that plain user 1 gets the not-a-consultant toast.
 */
package com.elvimex.teacher;

import android.content.Intent;
import android.text.Html;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.ConsultantCityActivity;
import com.elvimex.yuningapp.ModifyTeacherInformation;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A consultant edits their own profile (ModifyTeacherInformation, opened by FourFragment). */
public class ProfileEditTest extends TeacherTestBase {

    @Test
    public void aConsultantEditsNameCityAndIntroduction() throws Exception {
        signIn(2);
        // The test reads this same object after saving and expects the save to have written into
        // it.
        JSONObject teacher = server().find("consultants", "id", 1);
        ModifyTeacherInformation a = open(ModifyTeacherInformation.class);
        EditText name = a.findViewById(R.id.modify_teacher_name);
        EditText intro = a.findViewById(R.id.modify_teacher_introduction);
        // The name field filling in marks the end of the profile load, so the other fields are
        // read only after it.
        waitFor(() -> teacher.getString("name").equals(name.getText().toString()));
        // the HTML introduction is edited as its text
        assertEquals(Html.fromHtml(teacher.getString("introduction")).toString().trim(), intro.getText().toString());
        assertEquals("专家", text(a.getWindow().getDecorView(), R.id.modify_teacher_level));
        assertEquals("北京", text(a.getWindow().getDecorView(), R.id.modify_teacher_city));
        screenshot(a, "modify_teacher");

        name.setText("王芳芳");
        intro.setText("擅长青少年情绪疏导与亲子沟通。");
        a.findViewById(R.id.modify_teacher_city_layout).performClick();
        Intent pick = started(a, ConsultantCityActivity.class);
        // Hands back the city screen's answer with result code 5, carrying codes and display names
        // for province and city. The screen is expected to show the two names joined by a space.
        shadowOf(a).receiveResult(pick, 5, new Intent().putExtra("province", 12).putExtra("provinceS", "广东省")
                .putExtra("city", 1202).putExtra("cityS", "深圳市"));
        assertEquals("广东省 深圳市", text(a.getWindow().getDecorView(), R.id.modify_teacher_city));
        a.findViewById(R.id.modify_teacher_save).performClick();
        // isFinishing turning true shows the screen closed itself once the save was answered.
        waitFor(a::isFinishing);
        assertEquals("修改成功", lastToast());

        assertEquals("王芳芳", teacher.getString("name"));
        assertEquals("擅长青少年情绪疏导与亲子沟通。", teacher.getString("introduction"));
        JSONObject shown = post("consult/teacher/myInfo/toupdate", "userId=2").getJSONObject("entity").getJSONObject("consultTeacher");
        // The city read back is 深圳, without the 市 shown on screen, and the stored areaId must
        // equal that of the consultAreas row named 深圳.
        assertEquals("深圳", shown.getString("cityName"));
        assertEquals(server().find("consultAreas", "areaName", "深圳").get("areaId"), teacher.get("areaId"));
        assertEquals("王芳芳", shown.getString("name"));
    }

    @Test
    public void anEmptyNameIsRefusedAndOnlyTheOwnerMayEdit() throws Exception {
        signIn(2);
        JSONObject teacher = server().find("consultants", "id", 1);
        String oldName = teacher.getString("name");
        ModifyTeacherInformation a = open(ModifyTeacherInformation.class);
        EditText name = a.findViewById(R.id.modify_teacher_name);
        waitFor(() -> oldName.equals(name.getText().toString()));
        // Whitespace only, so the check must trim and not just test for an empty string.
        name.setText("  ");
        a.findViewById(R.id.modify_teacher_save).performClick();
        waitFor(() -> "请填写姓名".equals(lastToast()));
        // The screen stays open and the record keeps its old name.
        assertFalse(a.isFinishing());
        assertEquals(oldName, teacher.getString("name"));

        // a plain user has no consultant profile to load
        signIn(1);
        // User 1 opens the screen with no extras, and only the toast is checked.
        open(ModifyTeacherInformation.class);
        waitFor(() -> "您还不是咨询师".equals(lastToast()));
    }
}
