package com.elvimex.ring;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the tests of the ring's tests, questions, messages and orders screens. */
public abstract class RingTestBase extends AppTestBase {

    @Before
    public void resetToasts() {
        ShadowToast.reset();
    }

    /** The activity the screen started last; it must be of this class. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap on row position of a list that is shown. */
    static void tap(ListView list, int position) {
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }

    /** The rows a list shows without its header and footer views. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** What a pull down (up = false) or up on the view hands to its refresh listener. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void pull(PullToRefreshBase view, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (up) l.onPullUpToRefresh(view);
        else l.onPullDownToRefresh(view);
    }

    /** Rows of a stand-in table whose field equals value. */
    static int count(String table, String field, Object value) {
        int n = 0;
        for (Object o : server().table(table)) {
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(field)))) n++;
        }
        return n;
    }
}
