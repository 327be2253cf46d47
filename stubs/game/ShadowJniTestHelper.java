// Stand-in for the game's native library, which does not exist here: a Robolectric shadow of
// JniTestHelper's natives that records and prints each call as "game <- Name args".
package game;

import com.kagukeji.jni.JniTestHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniTestHelper.class)
public class ShadowJniTestHelper {

	/** What the game received, a "Name args" line a call, in order. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	static void got(String line) {
		received.add(line);
		System.out.println("game <- " + line);
	}

	@Implementation protected static void PayCallBack(int ret) { got("PayCallBack " + ret); }
	@Implementation protected static void exitApp() { got("exitApp"); }
	@Implementation protected static void zszHttpCallBack(String key, String result) { got("zszHttpCallBack " + key + " " + result); }
	@Implementation protected static void SetAboutString(String about) { got("SetAboutString " + about); }
	@Implementation protected static void SetHelpString(String help) { got("SetHelpString " + help); }
	@Implementation protected static void SetisHasXsPacks(boolean has) { got("SetisHasXsPacks " + has); }
	@Implementation protected static void setUserID(String userID) { got("setUserID " + userID); }
	@Implementation protected static void setCountyCode(String countryCode) { got("setCountyCode " + countryCode); }
	@Implementation protected static void setAreaCode(String areaCode) { got("setAreaCode " + areaCode); }
	@Implementation protected static void SetAppSignMD5(String md5) { got("SetAppSignMD5 " + md5); }
	@Implementation protected static void SetmPayUILv(int lv) { got("SetmPayUILv " + lv); }
	@Implementation protected static void SetmPayButtonLv(int lv) { got("SetmPayButtonLv " + lv); }
}
