package com.elvimex.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DemoApplicationTest {

	@Test
	public void exitFinishesEveryAddedActivityAndOnlyThose() {
		DemoApplication app = DemoApplication.getInstance();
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
}
