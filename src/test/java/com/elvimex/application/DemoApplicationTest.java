/*
 * Checks DemoApplication's activity list: exit() finishes exactly the activities that were added,
 * a repeated add does no harm, and the app's screens join the list when set up and drop out when
 * destroyed.
 */
package com.elvimex.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.AboutActivity;
import com.elvimex.yuningapp.ConsultationActivity;
import com.elvimex.yuningapp.HeartContentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class DemoApplicationTest extends AppTestBase {

	@Test
	public void exitFinishesEveryAddedActivityAndOnlyThose() {
		DemoApplication app = DemoApplication.getInstance();
		// Robolectric's application must be the DemoApplication instance, so its onCreate has run,
		// setting the static instance and initializing the image loader.
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertTrue(ImageLoader.getInstance().isInited());

		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		Activity second = Robolectric.buildActivity(Activity.class).create().get();
		Activity notAdded = Robolectric.buildActivity(Activity.class).create().get();
		app.addActivity(first);
		app.addActivity(second);
		app.addActivity(first); // added twice: still finished once, no failure

		app.exit();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		assertFalse(notAdded.isFinishing());
	}

	@Test
	public void aClosedScreenLeavesTheList() throws Exception {
		// The list is private, so reflection reads it to check membership directly.
		Field field = DemoApplication.class.getDeclaredField("activityList");
		field.setAccessible(true);
		List<?> list = (List<?>) field.get(DemoApplication.getInstance());
		for (Class<? extends Activity> screen : Arrays.asList(AboutActivity.class, ConsultationActivity.class, HeartContentActivity.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			assertTrue(list.contains(controller.get()));
			// Going through pause and stop before destroy follows the real lifecycle order, so
			// whatever a screen does on the way out runs as it would on a device.
			controller.pause().stop().destroy();
			assertFalse(list.contains(controller.get()));
		}
	}
}
