/*
 * Checks the consultant's booking screen for user 2, with consultant id 1 stored in preferences.
 * It opens MyBespeakActivity and compares the request ids in its list with those the server holds
 * for teacherId 1: first unfiltered, then limited to pay state INIT, then unfiltered again. Both
 * sides are compared as ordered lists, so the screen must show the bookings in reverse order of
 * the server table.
 */
package com.elvimex.orders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.OrderEntity;
import com.elvimex.yuningapp.MyBespeakActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Counsellor side: 王老师 (user 2, consultant 1) sees the bookings made with them. */
public class CounsellorTest extends OrdersTestBase {

    /**
     * Reads the request id of every adapter item, not just the rows laid out on screen, so the
     * comparison covers the whole loaded list. Each item must be an OrderEntity or the cast fails.
     */
    private static List<String> shownRequestIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((OrderEntity) list.getAdapter().getItem(i)).getRequestId());
        return ids;
    }

    /**
     * Builds the expected list from the server table: rows whose teacherId is 1, optionally
     * limited to one trxStatus, where null means any. Inserting at index 0 reverses table order,
     * so table rows A, B, C give C, B, A, the order the screen is expected to show.
     */
    private static List<String> serverRequestIds(String trxStatus) {
        List<String> ids = new ArrayList<>();
        for (Object o : server().table("bespeaks")) {
            JSONObject b = (JSONObject) o;
            if (b.getIntValue("teacherId") == 1 && (trxStatus == null || trxStatus.equals(b.getString("trxStatus")))) ids.add(0, b.getString("requestId"));
        }
        return ids;
    }

    @Test
    public void aConsultantSeesTheBookingsMadeWithThemByPayState() throws Exception {
        signIn(2);
        // FourFragment keeps the consultant's id for this screen
        RuntimeEnvironment.getApplication().getSharedPreferences("isConsultsnt", Context.MODE_PRIVATE)
                .edit().putInt("isConsultsnt", 1).commit();
        // setup() takes the activity through create, start, resume and visible, so it has read the
        // stored consultant id before any check below.
        MyBespeakActivity a = Robolectric.buildActivity(MyBespeakActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBespeakActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.my_listView);
        Spinner pay = a.findViewById(R.id.myspinne_pay);
        // the filters' first selection (on their first layout) loads the list once more
        waitFor(() -> list.getAdapter() != null && pay.getSelectedView() != null && shownRequestIds(list).equals(serverRequestIds(null)));
        View first = list.getChildAt(0);
        // Either of two seeded client names may head the list, so a regular expression accepts
        // both.
        assertTrue(text(first, R.id.mybespeak_username).matches("李明|小红"));
        screenshot(a, "my_bespeak");

        pay.setSelection(1, false); // 未支付; setSelection(1) fires the listener twice under Robolectric (two loads, both appended)
        // Waiting for equality with the INIT list also rules out doubled rows from the repeated
        // load, since a duplicated id would make the two lists differ.
        waitFor(() -> list.getAdapter() != null && shownRequestIds(list).equals(serverRequestIds("INIT")) && list.getChildCount() > 0);
        assertEquals("未支付", text(list.getChildAt(0), R.id.mybespeak_ctype));

        pay.setSelection(0, false); // 支付状态: no pay filter, every booking again
        waitFor(() -> shownRequestIds(list).equals(serverRequestIds(null)));
    }
}
