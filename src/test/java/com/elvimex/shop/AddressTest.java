/*
 * Exercises the delivery-address screens under Robolectric and keeps the list activity in fields,
 * so a test can return to it after using another screen. Adding and editing both go through
 * UpdataActivity, which the list starts. The form's area is filled by running SelectorCityActivity
 * one level at a time and handing its result back by hand. After each change the test cycles the
 * list through pause and resume, waits for a new adapter, and compares the rows with the signed-in
 * user's rows in the addresses table.
 */
package com.elvimex.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.ConsigneeAddressActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.SelectorCityActivity;
import com.elvimex.yuningapp.UpdataActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: add with the area picker, edit, delete, make one the default. */
public class AddressTest extends AppTestBase {
    /**
     * Kept so that backToList can drive the same list instance through its lifecycle.
     */
    private ActivityController<ConsigneeAddressActivity> controller;
    private ConsigneeAddressActivity list;

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    private void openList(int userId) {
        signIn(userId);
        // FourFragment opens it with no extras.
        controller = Robolectric.buildActivity(ConsigneeAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsigneeAddressActivity.class)).setup();
        list = controller.get();
        // Waits only for the adapter to be bound; for a user with no addresses it may still be
        // empty.
        waitFor(() -> rows().getAdapter() != null);
    }

    private ListView rows() {
        return list.findViewById(R.id.address_listView);
    }

    /** Back on the list after another screen: it loads again. */
    private void backToList() {
        // The old adapter is kept because the reload is detected by the adapter being replaced,
        // not by its content changing.
        ListAdapter old = rows().getAdapter();
        controller.pause().resume();
        // The expected count is read from the table after resume, so it reflects saves and
        // deletions made on other screens.
        int expected = userAddresses(userId()).size();
        waitFor(() -> rows().getAdapter() != old && rows().getChildCount() == expected);
    }

    private int userId() {
        // Returns the signed-in id as the app reads it, from the "userId" preferences, or 0 when
        // none is stored.
        return list.getSharedPreferences("userId", 0).getInt("userId", 0);
    }

    private static JSONArray userAddresses(int userId) {
        JSONArray out = new JSONArray();
        // Filters by userId in table order. The objects added are the table's own, so later
        // changes to those rows show through them.
        for (Object o : server().table("addresses")) if (((JSONObject) o).getIntValue("userId") == userId) out.add(o);
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private UpdataActivity next() {
        // Both the add button and a row's edit button start the form from the list, so the form is
        // built from the list's next started intent.
        return Robolectric.buildActivity(UpdataActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Picks an area, level by level, in the picker the form opens. */
    private void pickArea(UpdataActivity form, String... names) throws Exception {
        // The area field opens the picker for a result; the form learns the chosen area only
        // through receiveResult below.
        form.findViewById(R.id.address_lin).performClick();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        SelectorCityActivity picker = Robolectric.buildActivity(SelectorCityActivity.class, open.intent).setup().get();
        ListView areas = picker.findViewById(R.id.address_listView);
        for (int n = 0; n < names.length; n++) {
            String name = names[n];
            // Each level loads asynchronously, so the test waits for the name to appear before
            // looking it up.
            waitFor(() -> areas.getAdapter() != null && index(areas, name) >= 0);
            if (n == 1) screenshot(picker, "selector_city");
            ListAdapter level = areas.getAdapter();
            int i = index(areas, name);
            areas.performItemClick(areas.getChildAt(i), i, i);
            // Picking any level but the last swaps in the next level's adapter. Waiting for that
            // swap keeps the next lookup from matching a row of the old level. The last pick
            // finishes the picker instead.
            if (n < names.length - 1) waitFor(() -> areas.getAdapter() != level);
        }
        waitFor(picker::isFinishing);
        // Delivers the picker's result code and data to the form, as onActivityResult would.
        shadowOf(form).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Searches only the laid-out children and returns a child index, or -1. Callers use that index
     * as the position, which holds while the list is not scrolled.
     */
    private static int index(ListView areas, String name) {
        for (int i = 0; i < areas.getChildCount(); i++) {
            if (name.equals(text(areas.getChildAt(i), R.id.city_name))) return i;
        }
        return -1;
    }

    private static void fill(UpdataActivity form, String person, String phone, String street, String post) {
        ((EditText) form.findViewById(R.id.address_person)).setText(person);
        ((EditText) form.findViewById(R.id.address_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.address_xxaddress)).setText(street);
        ((EditText) form.findViewById(R.id.address_yb)).setText(post);
    }

    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        // User 3 starts with no addresses, so the empty view shows and the new address becomes the
        // only row.
        openList(3);
        assertEquals(0, rows().getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_empty).getVisibility());

        // add
        list.findViewById(R.id.address_add).performClick();
        UpdataActivity form = next();
        fill(form, "小红", "13800000003", "体育西路5号", "510620");
        pickArea(form, "广东省", "广州市", "天河区");
        // The form joins the levels with " - ", while the list row below runs province, city,
        // district and street together with no separator.
        assertEquals("广东省 - 广州市 - 天河区", ((TextView) form.findViewById(R.id.address_address)).getText().toString());
        screenshot(form, "updata_address");
        form.findViewById(R.id.address_save).performClick();
        waitFor(form::isFinishing);
        assertEquals("保存成功", lastToast());
        JSONObject saved = userAddresses(3).getJSONObject(0);
        // The saved row keeps the id of the picked district.
        assertEquals(120106, saved.getIntValue("townId"));
        backToList();
        View row = rows().getChildAt(0);
        assertEquals("小红", text(row, R.id.address_name));
        assertEquals("广东省广州市天河区体育西路5号", text(row, R.id.address));
        screenshot(list, "consignee_address");

        // edit: the form opens filled in; a new receiver and district
        row.findViewById(R.id.address_updata).performClick();
        // The form opens filled in from the row, so only the changed fields are set and the street
        // stays the same.
        form = next();
        assertEquals("体育西路5号", ((EditText) form.findViewById(R.id.address_xxaddress)).getText().toString());
        ((EditText) form.findViewById(R.id.address_person)).setText("小红妈妈");
        pickArea(form, "浙江省", "杭州市", "西湖区");
        form.findViewById(R.id.address_save).performClick();
        waitFor(form::isFinishing);
        // Saving an edit updates the existing row rather than adding a new one.
        assertEquals(1, userAddresses(3).size());
        backToList();
        row = rows().getChildAt(0);
        assertEquals("小红妈妈", text(row, R.id.address_name));
        assertEquals("浙江省杭州市西湖区体育西路5号", text(row, R.id.address));

        // delete
        row.findViewById(R.id.address_delete).performClick();
        // Checks the deletion in both the table and the adapter before expecting the empty view to
        // return.
        waitFor(() -> userAddresses(3).isEmpty() && rows().getAdapter().getCount() == 0);
        assertEquals("删除成功", lastToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.address_empty).getVisibility());
    }

    @Test
    public void makeAnotherAddressTheDefault() {
        // The new address for user 2 goes straight into the table with isFirst 2, beside the
        // address that is already the default. Ticking its box must make it the only address with
        // isFirst 1 and move it to the top row.
        openList(2);
        JSONObject other = new JSONObject();
        other.put("id", server().nextId("addresses"));
        other.put("userId", 2);
        other.put("receiver", "王芳");
        other.put("mobile", "13800000002");
        other.put("provinceId", 11);
        other.put("cityId", 1101);
        other.put("townId", 110101);
        other.put("address", "东长安街8号");
        other.put("postCode", "100005");
        other.put("isFirst", 2);
        server().table("addresses").add(other);
        backToList();
        View second = rows().getChildAt(1);
        // For this address the province and the city are both 北京市, so the name appears twice.
        assertEquals("北京市北京市东城区东长安街8号", text(second, R.id.address));
        assertFalse(((android.widget.CheckBox) second.findViewById(R.id.address_selector)).isChecked());

        second.findViewById(R.id.address_selector).performClick();
        // other is the object held in the table, so its isFirst changes when the server updates
        // that row.
        waitFor(() -> other.getIntValue("isFirst") == 1 && rows().getChildCount() == 2
                && text(rows().getChildAt(0), R.id.address).endsWith("东长安街8号"));
        assertTrue(((android.widget.CheckBox) rows().getChildAt(0).findViewById(R.id.address_selector)).isChecked());
        assertEquals(1, other.getIntValue("isFirst"));
        int defaults = 0;
        for (Object o : userAddresses(2)) if (((JSONObject) o).getIntValue("isFirst") == 1) defaults++;
        assertEquals(1, defaults);

        // the adapter's broadcasts reach the list; other apps' don't
        int registered = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Counts only receivers whose class is nested in ConsigneeAddressActivity and skips
            // those of other components.
            if (w.broadcastReceiver.getClass().getEnclosingClass() != ConsigneeAddressActivity.class) continue;
            assertTrue((w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            registered++;
        }
        // Exactly one such receiver is registered, and it is registered as not exported.
        assertEquals(1, registered);
    }

    @Test
    public void theFormRefusesMissingOrWrongFields() throws Exception {
        openList(3);
        int before = server().table("addresses").size();
        list.findViewById(R.id.address_add).performClick();
        UpdataActivity form = next();
        // Each row holds receiver, phone, street, post code and the expected toast. The area stays
        // unset throughout, so the last row reaches the area check with every text field valid.
        // "1380000" has 7 digits and fails the format check, while "13800000003" has 11.
        String[][] cases = {
                {"", "13800000003", "路1号", "510620", "请填写收货人"},
                {"小红", "", "路1号", "510620", "请填写手机号码"},
                {"小红", "1380000", "路1号", "510620", "手机号格式不正确"},
                {"小红", "13800000003", "路1号", "510620", "所在区域不能为空"},
        };
        for (String[] c : cases) {
            fill(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.address_save).performClick();
            assertEquals(c[4], lastToast());
        }
        // Once the area is set, the street and post-code checks can be reached.
        pickArea(form, "北京市", "北京市", "海淀区");
        fill(form, "小红", "13800000003", "", "100080");
        form.findViewById(R.id.address_save).performClick();
        assertEquals("详细地址不能为空", lastToast());
        fill(form, "小红", "13800000003", "路1号", "");
        form.findViewById(R.id.address_save).performClick();
        assertEquals("邮编不能为空", lastToast());
        // No case closes the form or adds a row.
        assertFalse(form.isFinishing());
        assertEquals(before, server().table("addresses").size());
    }
}
