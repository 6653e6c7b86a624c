package com.elvimex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvimex.yuningapp.GuideActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): not a test of the normal run (surefire leaves it out), run by name:
 * {@code mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false}.
 * <p>
 * Starts the server stand-in (AppTestBase), launches StartActivity with the launcher's intent, and
 * follows the app as Android would: the splash's timer, the guide (swiped page by page, then its
 * button tapped), the main screen. Prints the text each screen shows and saves a screenshot of each
 * under target/screens/.
 */
public class StartRun extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), StartActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("launcher intent: " + launch);
        Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        show(screen, "1-start");

        // the splash moves on by its own timer
        Intent next = null;
        long waited = 0;
        while (next == null && waited < 10000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            waited += 250;
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash screen started nothing within 10 s");
        System.out.println("after " + waited + " ms: " + next.getComponent().getShortClassName());

        if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
            screen = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false); // the user swipes
                show(screen, "2-guide-" + (page + 1));
            }
            View go = screen.findViewById(R.id.btnGo);
            System.out.println("tap: " + ((TextView) go).getText());
            go.performClick();
            next = shadowOf(screen).getNextStartedActivity();
            System.out.println("then: " + next.getComponent().getShortClassName());
        }

        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        screen = Robolectric.buildActivity(main, next).setup().get();
        // the home tab asks the server for its banners, consultants and courses
        final Activity home = screen;
        try {
            waitFor(() -> {
                AdapterView<?> courses = (AdapterView<?>) home.findViewById(R.id.noScrollListView);
                AdapterView<?> teachers = (AdapterView<?>) home.findViewById(R.id.TuiJianGrid);
                return courses != null && courses.getAdapter() != null && teachers != null && teachers.getAdapter() != null;
            });
        } catch (AssertionError e) {
            System.out.println("(the home tab's lists did not arrive within 10 s)");
        }
        show(screen, "3-main");
    }

    /** Lets pictures arrive, then prints the visible texts of the screen and saves its screenshot. */
    private static void show(Activity activity, String name) throws Exception {
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("==== " + activity.getClass().getSimpleName() + " (" + name + ")");
        System.out.print(text);
        System.out.println("screenshot: " + screenshot(activity, name).getAbsolutePath());
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && t instanceof EditText && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) out.append("  ").append(s.replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
