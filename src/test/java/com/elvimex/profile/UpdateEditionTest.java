/*
 * Tests the update screen when the server offers a newer release, and when the version given is
 * the same or missing. Before each test a release record with version 2.0 and a download path is
 * added to the versions table, and it is removed afterwards. The screen's intent is built from the
 * UPDATE endpoint's entity. The download test binds the activity to a DownLoadService created by
 * hand and confirms the dialog. It then follows the service's notification to 100 and compares the
 * saved file with the bytes the server returns for the same URL.
 */
package com.elvimex.profile;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.service.DownLoadService;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.UpdateEditionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateEditionTest extends ProfileTestBase {
    /**
     * Kept in a field so withdraw() removes the very object publish() added and leaves other
     * version rows in place.
     */
    private JSONObject release;

    /** A newer release is published on the stand-in (taken off again after the test). */
    @Before
    public void publish() {
        release = new JSONObject();
        release.put("android_v", "2.0");
        release.put("android_url", "/download/yuning-2.0.apk");
        server().table("versions").add(release);
        ShadowToast.reset();
    }

    @After
    public void withdraw() {
        server().table("versions").remove(release);
    }

    /** What MainActivity's version check puts in the intent. */
    private Intent versionCheck() throws Exception {
        // The reply's entity carries android_v and android_url, which become the name and url
        // extras; flag 2 is added to them.
        JSONObject e = JSONObject.parseObject(new String(get(Address.UPDATE), "UTF-8")).getJSONObject("entity");
        return new Intent(RuntimeEnvironment.getApplication(), UpdateEditionActivity.class)
                .putExtra("name", e.getString("android_v"))
                .putExtra("url", e.getString("android_url"))
                .putExtra("flag", 2);
    }

    @Test
    public void newVersionIsDownloadedWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = versionCheck();
        String url = intent.getStringExtra("url");
        // The service the activity binds to: Robolectric hands out this one's binder.
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
        // Registering this service's own binder makes the activity's bindService connect to this
        // instance, so the activity and the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                service.get().onBind(intent));

        UpdateEditionActivity activity = Robolectric.buildActivity(UpdateEditionActivity.class, intent).setup().get();
        // The intent the activity started must carry the release URL under updateURL.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(url, started.getStringExtra("updateURL"));
        // Hands the service the started intent, with flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新的版本需要更新", shadowOf(dialog).getMessage().toString());
        screenshot(dialog, "update_edition");

        waitFor(() -> true); // the connection arrives on the main looper
        // Pressing the positive button closes the screen with RESULT_UPDATE, as checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals(UpdateEditionActivity.RESULT_UPDATE, shadowOf(activity).getResultCode());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notification 1 belongs to the download, and its progress reaching 100 marks the download
        // as complete.
        waitFor(() -> notifications.getNotification(1) != null
                && notifications.getNotification(1).extras.getInt(Notification.EXTRA_PROGRESS) == 100);
        Notification done = notifications.getNotification(1);
        assertEquals("新版本下载完成", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The file is named after the last segment of the release URL and saved in the app's
        // external files folder.
        File file = new File(app.getExternalFilesDir(null), "yuning-2.0.apk");
        // The saved bytes must equal a fresh GET of the same URL.
        assertArrayEquals(get(url), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sameOrMissingVersionIsNoUpdate() {
        Intent same = new Intent(RuntimeEnvironment.getApplication(), UpdateEditionActivity.class)
                .putExtra("name", "1.0").putExtra("url", "http://127.0.0.1/x.apk");
        // Version 1.0 counts as no update. create() alone is enough, because the screen finishes
        // during onCreate.
        UpdateEditionActivity activity = Robolectric.buildActivity(UpdateEditionActivity.class, same).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(UpdateEditionActivity.RESULT_NO_UPDATE, shadowOf(activity).getResultCode());
        assertEquals("暂无最新版本", ShadowToast.getTextOfLatestToast());

        // An intent with no extras also finishes at once, and no download service is started.
        UpdateEditionActivity none = Robolectric.buildActivity(UpdateEditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateEditionActivity.class)).create().get();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
