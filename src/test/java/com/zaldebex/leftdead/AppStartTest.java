/*
 * Under Robolectric, checks that the manifest wires up the application, its push click handler and
 * the launcher activity. It then expects GameUtil to report channel 4023, read from the manifest
 * meta-data, once the game activity has started.
 */
package com.zaldebex.leftdead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.zaldebex.pay.net.GameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app and the game start; with -Drobolectric.logging=stdout it is also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appAndGameStartFromTheManifest() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GameApplication);
		assertTrue(PushAgent.getInstance(app).getNotificationClickHandler() instanceof DownloadClickHandler);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
		// setup drives the activity through create, start and resume, so any start-up code in
		// those callbacks has run before the channel check.
		Robolectric.buildActivity(GameActivity.class, launch).setup();
		assertEquals(4023, GameUtil.getChannelId());
	}
}
