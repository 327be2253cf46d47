package com.qualeza.feiji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import game.ShadowJniTestHelper;
import web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (mvn -q test -Dtest=Launch): the host's part, launching AppActivity until the game has its data. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Runs the main looper until the game has received a line that starts with prefix; false after 10 s. */
	static boolean runUntil(String prefix) throws InterruptedException {
		// Messages posted from worker threads run on the main looper only when idle() is called,
		// so each round must idle as well as sleep; 1000 rounds of 10 ms give about 10 s.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The whole list is scanned, including lines received before this call, so callers
			// clear it first when they wait for a line that may already be there.
			for (String line : ShadowJniTestHelper.received) {
				if (line.startsWith(prefix)) {
					return true;
				}
			}
			Thread.sleep(10);
		}
		return false;
	}

	@Test
	public void start() throws Exception {
		WebStandIn.LOCATIONS.put("127.0.0.1", "广东省深圳市");
		// The server must be running before the activity is built, so that the proxy properties
		// are in place for its first requests.
		WebStandIn.start();
		Robolectric.buildActivity(AppActivity.class).setup();
		assertTrue(runUntil("SetAppSignMD5"));
	}
}
