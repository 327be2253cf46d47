/*
 * Runs AppActivity end to end under Robolectric: every native call is recorded in the list aliased
 * as game, HTTP goes to WebStandIn, and kgzszPay.payResult chooses the SDK's answer. These statics
 * outlive a test, so setUp clears the record and pay modes and resets the pay result before each
 * one. Answers coming from background threads are awaited with runUntil rather than checked at
 * once.
 */
package com.qualeza.feiji;

import static com.qualeza.feiji.Launch.runUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.kagukeji.jni.JniTestHelper;
import com.kgzsz.Pay.kgzszPay;

import game.ShadowJniTestHelper;
import web.WebStandIn;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	final List<String> game = ShadowJniTestHelper.received;
	final Context app = RuntimeEnvironment.getApplication();
	int port;

	@Before
	public void setUp() throws Exception {
		game.clear();
		kgzszPay.payResult = 2;
		port = WebStandIn.start();
		WebStandIn.PAY_MODES.clear();
		// LOCATIONS is not cleared here, only refilled for this address, so a test that empties it
		// gets the entry back in the next setUp.
		WebStandIn.LOCATIONS.put("127.0.0.1", "广东省深圳市");
	}

	AppActivity launch() throws InterruptedException {
		// setupActivity runs create, start and resume; the wait below holds until the game has
		// SetAppSignMD5, and the launch tests then read the other lines.
		AppActivity activity = Robolectric.setupActivity(AppActivity.class);
		assertTrue(runUntil("SetAppSignMD5"));
		return activity;
	}

	void setSim(String iccid) {
		// Passing null leaves the device without a SIM serial.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber(iccid);
	}

	void offline() {
		// With no active network, Tools.checkInternet reports offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	@Test
	public void firstLaunchTakesAreaFromChinaMobileSimAndNextLaunchReusesIt() throws Exception {
		// The prefix 898600 marks China Mobile, and digits 9–10 "10" become the expected area
		// "10".
		setSim("89860009101234567890");
		launch();
		assertTrue(game.contains("SetAboutString 名称：Flying Shooter\n版本：1.0.0\n类型：飞行射击"));
		// PAY_MODES is empty, so the config server answers 404 and PayConfigTools sends nothing;
		// these are the levels the game gets anyway.
		assertTrue(game.contains("SetmPayUILv 1") && game.contains("SetmPayButtonLv 0"));
		assertTrue(game.contains("setAreaCode 10"));
		// "0" is the default when nothing is stored under STRING_USERID.
		String userID = app.getSharedPreferences("SP", 0).getString("STRING_USERID", "0");
		assertNotEquals("0", userID);
		assertTrue(game.contains("setUserID " + userID));

		game.clear();
		// Without a SIM or network the area and user id cannot be found again, so matching values
		// prove the second launch reused the first one's.
		setSim(null);
		offline();
		launch();
		assertTrue(game.contains("setAreaCode 10"));
		assertTrue(game.contains("setUserID " + userID));
	}

	@Test
	public void firstLaunchWithoutSimLocatesThePublicIp() throws Exception {
		launch();
		assertTrue(game.contains("setAreaCode 19"));
	}

	@Test
	public void firstLaunchWithUnknownLocationFallsBackTo8() throws Exception {
		// With no known location the lookup returns 404, getCMArea finds no province, and the
		// launch is expected to send 8.
		WebStandIn.LOCATIONS.clear();
		launch();
		assertTrue(game.contains("setAreaCode 8"));
	}

	@Test
	public void firstLaunchOfflineKeepsArea0() throws Exception {
		offline();
		launch();
		assertTrue(game.contains("setAreaCode 0"));
	}

	@Test
	public void payDialogModeFromTheServerReachesTheGame() throws Exception {
		// The key is gameId/channelId/sdkId; kgzszPay.getSdkID returns 1, and "2,1" means UI level
		// 2 and button level 1.
		WebStandIn.PAY_MODES.put("f4/00/1", "2,1");
		launch();
		// The button level is sent after the UI level, so waiting for it guarantees both have
		// arrived.
		assertTrue(runUntil("SetmPayButtonLv 1"));
		assertTrue(game.contains("SetmPayUILv 2"));
	}

	@Test
	public void wakeLockIsHeldOnlyInTheForeground() {
		offline();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void payAnswersReachTheGame() throws Exception {
		AppActivity activity = launch();
		// Each pair is {SDK result, expected PayCallBack}: 2 gives 3, 1 gives 2, 3 gives 4 and 5
		// gives 5.
		int[][] answers = { { 2, 3 }, { 1, 2 }, { 3, 4 }, { 5, 5 } };
		for (int[] answer : answers) {
			game.clear();
			kgzszPay.payResult = answer[0];
			JniTestHelper.Pay(4, 600, "TOOL5");
			assertTrue(runUntil("PayCallBack " + answer[1]));
		}
		// Exactly one of the four results shows this toast.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("暂不支持您的sim支付", ShadowToast.getTextOfLatestToast());

		game.clear();
		((Handler) ReflectionHelpers.getField(activity, "mHandler")).sendEmptyMessage(AppActivity.mHandler_What_Pay);
		assertTrue(runUntil("PayCallBack 3"));
	}

	@Test
	public void exitOnlyOnConfirm() throws Exception {
		launch();
		JniTestHelper.exitGame();
		// Idling runs the posted exit message, so the dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling closes the dialog without telling the game to exit.
		assertFalse(dialog.isShowing() || game.contains("exitApp"));

		JniTestHelper.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(runUntil("exitApp"));
	}

	@Test
	public void httpAnswerComesBackUnderItsKey() throws Exception {
		launch();
		// The .asp page echoes the caller's address in brackets, and the body comes back under the
		// key "ip".
		JniTestHelper.zszHttp("http://127.0.0.1:" + port + "/ip2city.asp", "ip", "GET");
		assertTrue(runUntil("zszHttpCallBack ip"));
		assertTrue(game.contains("zszHttpCallBack ip [127.0.0.1]"));

		// Binding port 0 and closing the socket frees a port that nothing listens on, so the
		// request fails and the result is empty; the expected line ends with the space before that
		// empty result.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		JniTestHelper.zszHttp("http://127.0.0.1:" + socket.getLocalPort() + "/", "dead", "POST");
		assertTrue(runUntil("zszHttpCallBack dead"));
		assertTrue(game.contains("zszHttpCallBack dead "));
	}
}
