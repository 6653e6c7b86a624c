package com.elvimex.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the main screen's tests. */
abstract class MainTestBase extends AppTestBase {
    /**
     * Every controller a test opened, oldest first, so closeScreens can end them newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen with this intent (created, started, resumed, shown). */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Recorded before setup() runs, so a screen is in the list however far its lifecycle gets.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        opened.add(c);
        // setup() drives the screen through create, start, resume and visible before it is
        // returned.
        return c.setup().get();
    }

    /** The user leaves the screen and comes back to it. */
    void leaveAndReturn(Activity a) {
        // Only the controller that opened this activity is cycled; an activity not opened through
        // open is left as it is.
        for (ActivityController<?> c : opened) if (c.get() == a) c.pause().stop().restart().start().resume();
    }

    /** Ends the screens a test opened, as Android does when the task goes (the app keeps singletons). */
    @After
    public void closeScreens() {
        // Newest first, like a back stack unwinding, so a screen ends before the one that started
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            // Screens already destroyed are skipped, so each one is destroyed only once.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the main screen as the guide and the splash do. */
    MainActivity main() {
        return open(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** The user taps a tab of the bottom bar. */
    static void tab(MainActivity main, int radioButtonId) {
        main.findViewById(radioButtonId).performClick();
        // The condition holds at once, so this is one pass of waitFor after the click, not a wait
        // for any state.
        waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        // The view must be a TextView or a subclass such as EditText; an unknown id fails with a
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, as the typed result, with no key events.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    /** The screen the activity started last, which must be of class screen, opened as Android would. */
    <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so a second follow sees the next
        // start, not this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // The intent must name its component; an implicit intent fails here with a
        // NullPointerException.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Opened through open, so it is ended after the test like any other screen.
        return open(screen, next);
    }

    /**
     * Returns 0 when no user is stored, which is how the app reads signed out.
     */
    static int prefUserId() {
        return app().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
    }
}
