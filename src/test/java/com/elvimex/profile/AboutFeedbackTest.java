/*
 * Opens the About and Feedback screens, checks each title, saves a screenshot, and clicks the
 * slidingMenuLayout view, which must finish the activity. The About screen's version label is
 * checked as well.
 */
package com.elvimex.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elvimex.yuningapp.AboutActivity;
import com.elvimex.yuningapp.FeedbackActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AboutFeedbackTest extends ProfileTestBase {

    /** Opens the screen as SetCenterActivity does (no extras), checks its title, goes back. */
    private <T extends Activity> T openAndGoBack(Class<T> screen, String title, String shot) throws Exception {
        // setup() brings the screen to resumed and visible, so the title text and the screenshot
        // come from a laid-out view.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        screenshot(activity, shot);
        // This is checked before the click, so the finish that follows is known to come from the
        // click.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.slidingMenuLayout).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void aboutAndFeedbackOpenAndGoBack() throws Exception {
        AboutActivity about = openAndGoBack(AboutActivity.class, "关于我们", "about");
        assertEquals("V 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        openAndGoBack(FeedbackActivity.class, "意见反馈", "feedback");
    }
}
