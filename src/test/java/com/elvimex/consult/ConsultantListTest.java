/*
 * Exercises the consultant list's paging and its four filter panels. The list field holds the open
 * screen, and rows() and shown() read its adapter. filter() opens a panel, picks a row in each of
 * its lists in the order given, confirms, and waits for a new adapter before reading the names. In
 * the first test the filters stack, each call narrowing what the previous ones left, so their
 * order fixes the expected sets. The second test opens a fresh screen for each case.
 */
package com.elvimex.consult;

import android.view.View;
import android.widget.AdapterView;

import com.elvimex.entity.TeacherListEntity;
import com.elvimex.yuningapp.ConsultantListActivity;
import com.elvimex.yuningapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The consultants list (FreeQuestionActivity's "experts help" opens it with no extras). */
public class ConsultantListTest extends ConsultTestBase {
    private ConsultantListActivity list;

    private AdapterView<?> rows() {
        return list.findViewById(R.id.fragment_consultant_listView);
    }

    private Set<String> shown() {
        Set<String> names = new TreeSet<>();
        // Names go into a TreeSet, so the expected sets are compared without regard to row order.
        for (int i = 0; i < rows().getAdapter().getCount(); i++) names.add(((TeacherListEntity) rows().getAdapter().getItem(i)).getName());
        return names;
    }

    /** Opens a filter panel from the bar, picks rows of its lists, confirms; returns the reloaded list. */
    private Set<String> filter(int barId, int panelId, int confirmId, int[] listIds, int[] positions) {
        list.findViewById(barId).performClick();
        assertEquals(View.VISIBLE, list.findViewById(panelId).getVisibility());
        // listIds and positions are paired by index and must be the same length. Each panel list
        // is waited on until it has an adapter before its row is picked.
        for (int i = 0; i < listIds.length; i++) {
            AdapterView<?> l = list.findViewById(listIds[i]);
            waitFor(() -> l.getAdapter() != null);
            pick(l, positions[i]);
        }
        // The list gets a new adapter on reload, so comparing identity with the old one tells the
        // wait that the filtered results have arrived.
        Object before = rows().getAdapter();
        list.findViewById(confirmId).performClick();
        assertEquals(View.GONE, list.findViewById(panelId).getVisibility());
        waitFor(() -> rows().getAdapter() != before);
        return shown();
    }

    private static Set<String> names(String... n) {
        return new TreeSet<>(Arrays.asList(n));
    }

    @Test
    public void browseTheConsultantsPageByPageAndNarrowThemWithTheFilters() throws Exception {
        list = open(ConsultantListActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // The first page holds ten consultants. The pull-up below adds the remaining two, twelve
        // in all.
        assertEquals(10, rows().getAdapter().getCount());
        screenshot(list, "consultant_list");
        // the user pulls the list up: the second page is added
        Object before = rows().getAdapter();
        // Calls the screen's pull-up handler directly, with its scroll view, instead of simulating
        // the gesture.
        list.onPullUpToRefresh((PullToRefreshScrollView) list.findViewById(R.id.refreshScrollView));
        waitFor(() -> rows().getAdapter() != before);
        assertEquals(12, rows().getAdapter().getCount());

        // sex: 男
        assertEquals(names("刘洋", "吴军", "孙伟", "李强", "钱进"),
                filter(R.id.sex_layout, R.id.layout_selection_sex, R.id.select_sex_btn, new int[]{R.id.sex_poplist}, new int[]{1}));
        assertEquals("男", text(list, R.id.selectSex_tv));
        // and city: 北京, the first city
        assertEquals(names("李强"),
                filter(R.id.location_layout, R.id.layout_selection_city, R.id.city_btn, new int[]{R.id.city_poplist}, new int[]{1}));
        assertEquals("北京", text(list, R.id.location_consultant_tv));
        // and speciality: 生涯规划 (the fifth)
        assertEquals(names("李强"),
                filter(R.id.consultant_field_layout, R.id.layout_selection_type, R.id.type_btn, new int[]{R.id.type_poplist}, new int[]{5}));
        assertEquals("生涯规划", text(list, R.id.selectType_tv));
        // and time: tomorrow (row 2; row 1 is today) at 14:00, an hour 李强 keeps free
        assertEquals(names("李强"), filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn,
                new int[]{R.id.time_poplist, R.id.date_poplist}, new int[]{2, 6}));
        assertEquals("明天  14:00-15:00", text(list, R.id.selectTime_tv));
        // at 09:00 nobody
        assertTrue(filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn,
                new int[]{R.id.time_poplist, R.id.date_poplist}, new int[]{2, 1}).isEmpty());
        // An empty result shows the no-consultant message.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_consultant_tv).getVisibility());
        screenshot(list, "consultant_list_filtered");
    }

    @Test
    public void theTimeFilterTakesAnHourOrADayAlone() {
        // only an hour: 14:00 on any day
        list = open(ConsultantListActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // With only the hour list picked, the day stays unset, so consultants free at 14:00 on any
        // day match and the label shows the hour alone.
        assertEquals(names("周婷", "李强", "王芳", "郑华"), filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn,
                new int[]{R.id.date_poplist}, new int[]{6}));
        assertEquals("14:00-15:00", text(list, R.id.selectTime_tv));
        // only a day: tomorrow
        list = open(ConsultantListActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // A fresh screen drops the earlier hour choice. Only the label is checked for the day-only
        // case, not the resulting names.
        filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn, new int[]{R.id.time_poplist}, new int[]{2});
        assertEquals("明天", text(list, R.id.selectTime_tv));
    }
}
