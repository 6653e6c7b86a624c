/*
 * Drives the consultants tab of MainActivity through its four filter panels: sex, speciality, time
 * slot and city. For each, the names listed are compared with names computed from the server's
 * consultants and classHours tables. Each panel goes through filter, which opens it, clicks one
 * row in each of its lists and confirms. The list then reloads with a new adapter, which
 * shownAfterReload waits for before collecting names. After each narrowing step row 0 is picked
 * again, which for sex brings back the full list.
 */
package com.elvimex.main;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.CityList;
import com.elvimex.entity.ListEntity;
import com.elvimex.entity.PopListEntity;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.entity.TimeList;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter panels of the consultants tab narrow its list (ConsultApi's tables say what to expect). */
public class ConsultantFilterTest extends MainTestBase {
    /**
     * Set at the start of the test and read by every helper below.
     */
    private MainActivity main;

    /** The user opens a panel from the filter bar, picks rows, and confirms. */
    private void filter(int barId, int panelId, int confirmId, int[] listIds, int[] positions) {
        // The panel must be shown after the bar tap and hidden after confirm. Each list is clicked
        // only once its adapter exists, since the rows may fill in later.
        main.findViewById(barId).performClick();
        assertTrue(main.findViewById(panelId).isShown());
        for (int i = 0; i < listIds.length; i++) {
            ListView list = (ListView) main.findViewById(listIds[i]);
            waitFor(() -> list.getAdapter() != null);
            shadowOf(list).performItemClick(positions[i]);
        }
        main.findViewById(confirmId).performClick();
        assertFalse(main.findViewById(panelId).isShown());
    }

    /** The consultants listed once the list has loaded again (a new adapter after each answer). */
    private Set<String> shownAfterReload() {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.fragment_consultant_listView);
        // Waits on adapter identity. If a filter answer kept the same adapter, this wait would not
        // end on its own.
        Object before = list.getAdapter();
        waitFor(() -> list.getAdapter() != before);
        return shown();
    }

    private Set<String> shown() {
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.fragment_consultant_listView);
        Set<String> names = new TreeSet<>();
        // A TreeSet sorts the names and merges duplicates, so the comparison ignores row order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((TeacherListEntity) list.getAdapter().getItem(i)).getName());
        return names;
    }

    private static Set<String> consultants(Predicate<JSONObject> which) {
        Set<String> names = new TreeSet<>();
        // Collects expected names the same way, as a sorted set with no duplicates, so it compares
        // equal to shown().
        for (Object o : server().table("consultants")) if (which.test((JSONObject) o)) names.add(((JSONObject) o).getString("name"));
        return names;
    }

    private Object item(int listId, int position) {
        return ((ListView) main.findViewById(listId)).getAdapter().getItem(position);
    }

    @Test
    public void filterPanelsNarrowTheList() throws Exception {
        main = main();
        tab(main, R.id.home_rb2);
        waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.fragment_consultant_listView)).getAdapter() != null);
        Set<String> all = shown();
        screenshot(main, "main-consultants");

        // sex: 女
        filter(R.id.sex_layout, R.id.layout_selection_sex, R.id.select_sex_btn, new int[]{R.id.sex_poplist}, new int[]{2});
        Set<String> women = consultants(c -> c.getIntValue("sex") == 2);
        assertEquals(women, shownAfterReload());
        // Guards against the seed data making the sex filter a no-op.
        assertTrue(women.size() < all.size());
        filter(R.id.sex_layout, R.id.layout_selection_sex, R.id.select_sex_btn, new int[]{R.id.sex_poplist}, new int[]{0});
        assertEquals(all, shownAfterReload());

        // type: the first speciality
        main.findViewById(R.id.consultant_field_layout).performClick();
        // The panel slides in over 100 ms. Idling the main looper for 200 ms lets the slide finish
        // before the second screenshot.
        screenshot(main, "main-consultants-type-panel"); // the first frame starts the 100 ms slide
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        screenshot(main, "main-consultants-type-panel");
        // Closes the panel by tapping outside it, so that filter's bar tap opens it fresh.
        main.findViewById(R.id.layout_outside_type).performClick();
        filter(R.id.consultant_field_layout, R.id.layout_selection_type, R.id.type_btn, new int[]{R.id.type_poplist}, new int[]{1});
        // Row 1 of the type list carries a speciality id. The expected consultants are those whose
        // specialIds array contains it.
        int special = ((ListEntity) item(R.id.type_poplist, 1)).getId();
        assertEquals(consultants(c -> c.getJSONArray("specialIds") != null && c.getJSONArray("specialIds").contains(special)), shownAfterReload());
        filter(R.id.consultant_field_layout, R.id.layout_selection_type, R.id.type_btn, new int[]{R.id.type_poplist}, new int[]{0});
        shownAfterReload();

        // time: today (day 1), the hour 09:00-10:00 (row 1)
        filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn, new int[]{R.id.time_poplist, R.id.date_poplist}, new int[]{1, 1});
        @SuppressWarnings("unchecked")
        String day = ((List<TimeList>) item(R.id.time_poplist, 1)).get(0).getDateDay().substring(0, 10);
        String hour = ((PopListEntity) item(R.id.date_poplist, 1)).getTitle();
        // A consultant counts as free when a classHours row matches its id, the chosen day and the
        // hour title, with status 2.
        Set<String> free = consultants(c -> server().table("classHours").stream().anyMatch(h -> {
            JSONObject r = (JSONObject) h;
            return r.getIntValue("teacherId") == c.getIntValue("id") && day.equals(r.getString("dateDay"))
                    && hour.equals(r.getString("time")) && r.getIntValue("status") == 2;
        }));
        assertEquals(free, shownAfterReload());
        filter(R.id.time_layout, R.id.layout_selection_assortment, R.id.time_btn, new int[]{R.id.time_poplist, R.id.date_poplist}, new int[]{0, 0});
        shownAfterReload();

        // city: the first city
        filter(R.id.location_layout, R.id.layout_selection_city, R.id.city_btn, new int[]{R.id.city_poplist}, new int[]{1});
        // City row 1 carries an areaId, and the expected consultants are those in that area.
        int area = ((CityList) item(R.id.city_poplist, 1)).getAreaId();
        assertEquals(consultants(c -> c.getIntValue("areaId") == area), shownAfterReload());
        screenshot(main, "main-consultants-city");
    }
}
