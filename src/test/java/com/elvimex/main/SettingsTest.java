/*
 * Drives SetCenterActivity's cache, share and log-out actions. settings() passes the user id as an
 * extra. confirm() checks the latest dialog and returns it, so a test can press its confirm
 * button. Results are read from the cache directory, the started intents and shared preferences.
 * The log-out test then follows the started MainActivity to the mine tab to see the signed-out
 * label.
 */
package com.elvimex.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.SetCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clear the cache, share, log out. */
public class SettingsTest extends MainTestBase {

    /** Opened as the mine tab opens it. */
    private SetCenterActivity settings(int userId) {
        return open(SetCenterActivity.class, new Intent(app(), SetCenterActivity.class).putExtra("userId", userId));
    }

    /** The dialog showing now, whose message begins with message. */
    private static Dialog confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String shown = ((TextView) d.findViewById(R.id.textmessage)).getText().toString();
        // The shown message doubles as the failure text, so a mismatch reports what the dialog
        // said. startsWith allows further text, such as a size, after the prefix.
        assertTrue(shown, shown.startsWith(message));
        return d;
    }

    @Test
    public void clearTheCache() throws Exception {
        File cached = new File(app().getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes give the cache a nonzero size, so there is something to report and
            // delete.
            out.write(new byte[2048]);
        }
        SetCenterActivity a = settings(0);
        // With user id 0 the exit section is not shown.
        assertFalse(a.findViewById(R.id.exit_layout).isShown());
        a.findViewById(R.id.set_eliminate).performClick();
        Dialog d = confirm("缓存数据:");
        d.findViewById(R.id.dialogbtnsure).performClick();
        assertFalse(cached.exists());
        a.findViewById(R.id.set_eliminate).performClick();
        // A second tap after clearing finds nothing left, which yields this toast.
        assertEquals("无缓存数据", lastToast());
    }

    @Test
    public void shareHandsTheTextToAndroidsShareChooser() {
        SetCenterActivity a = settings(0);
        a.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("成长保APP全新上线"));
    }

    @Test
    public void logOutClearsTheUserAndTheMineTabShowsSignedOut() throws Exception {
        signIn(1);
        SetCenterActivity a = settings(1);
        a.findViewById(R.id.btn_exit).performClick();
        screenshot(a, "main-settings");
        confirm("您确定要退出吗?").findViewById(R.id.dialogbtnsure).performClick();
        assertEquals(0, prefUserId());
        assertNull(app().getSharedPreferences("name", Context.MODE_PRIVATE).getString("name", null));
        assertNull(app().getSharedPreferences("email", Context.MODE_PRIVATE).getString("email", null));
        MainActivity main = follow(a, MainActivity.class);
        tab(main, R.id.home_rb4);
        assertEquals("点击登录", text(main, R.id.my_click));
    }
}
