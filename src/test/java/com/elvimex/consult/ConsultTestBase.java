package com.elvimex.consult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consultants and booking: helpers. Each test starts from the seed (AppTestBase resets the
 * stand-in); the class hours are the seed consultants' daily hours for today and the next six days.
 */
abstract class ConsultTestBase extends AppTestBase {
    /**
     * Every screen opened through open() is kept here so it can be torn down after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetToasts() {
        ShadowToast.reset();
    }

    @After
    public void closeScreens() {
        // Screens are closed newest first, the reverse of opening. Any screen already destroyed is
        // skipped.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a screen as its caller does (created, started, resumed, shown). */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Tracked before setup() so the screen is closed even if setup throws.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        return c.setup().get();
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app(), screen));
    }

    /** The screen `from` started last, opened with its intent. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if a different screen was started. getNextStartedActivity consumes the
        // intent, so a second call won't return it again.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The user taps row `position` of a list, grid or the date strip. */
    static void pick(AdapterView<?> list, int position) {
        // The row's view comes fresh from the adapter, and the position is passed as the row id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    /** The user taps a view and sees this message. */
    static void tapExpecting(View v, String toast) {
        // Cleared first so an identical toast from an earlier tap cannot pass the wait.
        ShadowToast.reset();
        v.performClick();
        waitToast(toast);
    }

    /** yyyy-MM-dd, `days` from today. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // Uses the default time zone, giving the "yyyy-MM-dd" form compared with the server's
        // "dateDay".
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The stand-in's class hour of a consultant. */
    static JSONObject hour(int teacherId, String day, String time) {
        for (Object o : server().table("classHours")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("teacherId") == teacherId && day.equals(h.getString("dateDay")) && time.equals(h.getString("time"))) return h;
        }
        // Returns null when the consultant has no such hour; callers then fail on get().
        return null;
    }

    /** The last code the stand-in sent to a phone, once the screen has asked for it. */
    static String codeSentTo(String phone) {
        // The code is recorded only once the screen's request reaches the server, so wait before
        // reading it.
        waitFor(() -> server().lastCode(phone) != null);
        return server().lastCode(phone);
    }
}
