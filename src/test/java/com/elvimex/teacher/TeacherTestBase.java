package com.elvimex.teacher;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Consultant tools: 王老师 (user 2) is consultant 1; 小明 (1) and 小红 (3) are plain users. */
public abstract class TeacherTestBase extends AppTestBase {

    @Before
    public void resetToasts() {
        // Starts each test with no recorded toast, so a toast check sees only what that test
        // showed.
        ShadowToast.reset();
    }

    /** Opens a screen with this intent (extras as its caller puts them), created and shown. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Points the intent at the screen and keeps any extras the caller already put.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() creates, starts and resumes the screen and makes it visible, so its views can be
        // read and tapped at once.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** The intent the screen started last, checked to open this screen. */
    static Intent started(Activity from, Class<?> screen) {
        // This takes the intent off the queue, so a second call checks the next one started. If
        // nothing was started, getComponent throws instead of the assertion failing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the item at position as a user would (the shown row view). */
    static void tap(AdapterView<?> list, int position) {
        // Child views exist only for shown rows, counted from the first visible one. A position
        // scrolled out of view gives a null row.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** What the stand-in answers to a GET of HOST + path. */
    static JSONObject get(String path) throws Exception {
        // A status of 400 or above makes getInputStream throw rather than return the error body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/app/" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What the stand-in answers to a form POST at HOST + path, as the app would send it. */
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + "/app/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is sent as given, so the caller encodes it. It must be written before
        // getInputStream sends the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
