package com.elvimex.orders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.entity.ConsultOrderEntity;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Consult orders: seed bookings ("bespeaks") of 小明 (user 1): 1 INIT, 2 SUCCESS, 3 SUCCESS FREE,
 * 4 CONFIRM, 5 DOREFUND, 6 EVALUATED, 7 SUCCESS, 8 CANCEL; of 小红 (user 3): 9 INIT, 10 SUCCESS,
 * 11 CONFIRM. Each test changes bookings no other test reads.
 */
public abstract class OrdersTestBase extends AppTestBase {

    /**
     * A toast left over from an earlier test would otherwise satisfy lastToast() checks.
     */
    @Before
    public void resetToasts() {
        ShadowToast.reset();
    }

    /** Opens a screen as FourFragment does (no extras), its list loaded. */
    static <T extends Activity> T open(Class<T> screen, int listId) {
        T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ListView list = a.findViewById(listId);
        // This waits for at least one laid-out row, so open() suits only lists expected to have
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return a;
    }

    /**
     * The booking as the server holds it now, not as any screen shows it.
     */
    static JSONObject bespeak(int id) {
        return server().find("bespeaks", "id", id);
    }

    /** The shown row of the booking with this id (scrolled to), or null when the list has none. */
    static View row(ListView list, int bespeakId) {
        // Adapter items are walked rather than views, because rows off screen have no child view.
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof ConsultOrderEntity && ((ConsultOrderEntity) item).getId() == bespeakId) {
                final int pos = p;
                list.setSelection(pos);
                // setSelection takes effect on the next layout, so wait until the position is
                // visible before mapping it to a child.
                waitFor(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
                // Child views are indexed from the first visible position. For example, position 7
                // with the first visible at 4 is child 3.
                return list.getChildAt(pos - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The activity the screen started last, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the screen started some other activity.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
