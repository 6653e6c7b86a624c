/*
 * Checks StartActivity's delayed hand-off: to GuideActivity on a first run, and straight to
 * MainActivity once the isFrist preference is false. launch() opens the splash with a launcher
 * intent, and later() advances the main looper's clock. Each test brackets the delay, asserting
 * that nothing has started just before it and that the expected screen has started just after.
 */
package com.elvimex.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.elvimex.yuningapp.GuideActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.StartActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, guide on the first run, then the main screen on its home tab. */
public class StartTest extends MainTestBase {

    private StartActivity launch() {
        return open(StartActivity.class, Intent.makeMainActivity(new ComponentName(app(), StartActivity.class)));
    }

    private static void later(long ms) {
        // idleFor runs every task due within ms of simulated time, so delays are reached without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstRunShowsGuideThenHomeTab() throws Exception {
        StartActivity splash = launch();
        screenshot(splash, "main-splash");
        later(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // 900 ms plus 100 ms brackets a 1000 ms delay: nothing has started at 900, and the guide
        // has started at 1000.
        later(100);
        GuideActivity guide = follow(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());

        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2, false); // the user swipes to the last page
        waitFor(() -> guide.findViewById(R.id.btnGo) != null);
        screenshot(guide, "main-guide-last");
        guide.findViewById(R.id.btnGo).performClick();
        // Leaving the guide must store false. The read uses true as its default, so a missing key
        // fails.
        assertFalse(app().getSharedPreferences("isFrist", Context.MODE_PRIVATE).getBoolean("isFrist", true));
        MainActivity main = follow(guide, MainActivity.class);
        assertTrue(((RadioButton) main.findViewById(R.id.home_rb1)).isChecked());
        assertTrue(main.findViewById(R.id.flag_hp_scrollview).isShown());
        assertFalse(main.findViewById(R.id.my_click).isShown());
    }

    @Test
    public void laterRunGoesStraightToMainScreen() {
        app().getSharedPreferences("isFrist", Context.MODE_PRIVATE).edit().putBoolean("isFrist", false).commit();
        StartActivity splash = launch();
        // A later run waits longer: nothing has started at 3900 ms, and MainActivity has started
        // at 4000.
        later(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        later(100);
        follow(splash, MainActivity.class);
    }
}
