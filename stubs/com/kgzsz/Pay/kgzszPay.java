// Stand-in for the carrier billing SDK, which is not rebuilt here: it keeps what init and SetPayUsing
// give it and answers every payment unpaid.
package com.kgzsz.Pay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class kgzszPay {

	/** The answer to every Pay: 2, a failure. Only test code changes it. */
	public static int payResult = 2;

	private static final kgzszPay instance = new kgzszPay();

	Object[] initArgs;
	final Map<Integer, Boolean> payUsing = new HashMap<Integer, Boolean>();

	public static kgzszPay GetInstance() {
		return instance;
	}

	public void init(Activity activity, String appName, String gameId, String channelId,
			Map<Integer, String> ydCodes, Map<Integer, String> woCodes, Map<Integer, String> igameCodes) {
		initArgs = new Object[] { appName, gameId, channelId, ydCodes, woCodes, igameCodes };
	}

	public void SetPayUsing(int payMode, boolean using) {
		payUsing.put(payMode, using);
	}

	public int getSdkID() {
		return 1;
	}

	public void Pay(Activity activity, int id, String name, int price, PayCallBack callBack) {
		callBack.PayCallback(payResult);
	}

	public void onResume(Activity activity) {}

	public void onPause(Activity activity) {}

	public void onDestory() {}
}
