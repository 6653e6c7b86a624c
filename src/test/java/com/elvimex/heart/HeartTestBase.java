package com.elvimex.heart;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Heart posts: user 1 (小明) signed in; helpers reading what rows show and what the server holds. */
public abstract class HeartTestBase extends AppTestBase {

    /**
     * Each test starts as user 1 with no recorded toasts, so lastToast() only sees this test's
     * messages.
     */
    @Before
    public void signInXiaoming() {
        signIn(1);
        ShadowToast.reset();
    }

    /** The reply text a reply row (item_heart_teacherreply) shows. */
    static String replyRow(ListView list, int i) {
        // Builds a fresh row from the adapter, so rows that are not laid out on screen can still
        // be read.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.teacher_reaply_content)).getText().toString();
    }

    static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        // No adapter yet, before the first answer arrives, counts as 0.
        return a == null ? 0 : a.getCount();
    }

    /** Rows of a server table whose key equals value. */
    static int rows(String table, String key, Object value) {
        int n = 0;
        for (Object o : server().table(table)) {
            // Compares as strings, so a stored 4 matches whether it is held as a number or as "4".
            if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value))) n++;
        }
        return n;
    }

    static JSONObject replyWithContent(String content) {
        return server().find("heartReplies", "content", content);
    }
}
