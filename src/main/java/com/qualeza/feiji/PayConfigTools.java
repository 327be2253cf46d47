/*
 * Fetches the pay dialog's two levels for a game, channel and SDK id on a background thread and
 * hands them to the game through JniTestHelper's natives. The single instance keeps no state.
 */
package com.qualeza.feiji;

import android.content.Context;

import com.kagukeji.jni.JniTestHelper;

// 从支付配置服务器获取支付界面等级
public class PayConfigTools {

	// The real server is not known; its host is a placeholder.
	static final String PAY_CONFIG_URL = "http://payconfig.example.com/paymode/";

	private static PayConfigTools instance = new PayConfigTools();

	public static PayConfigTools getInstance() {
		return instance;
	}

	// The server answers "uiLv,buttonLv"; without an answer the game keeps its defaults.
	public void GetPayDialogMode(Context context, final String gameId, final String channelId, final int sdkId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// With gameId "f4", channelId "00" and sdkId 1 the path ends in
					// "/paymode/f4/00/1", and an answer "2,1" splits into ["2", "1"].
					String[] lv = Tools.request(PAY_CONFIG_URL + gameId + "/" + channelId + "/" + sdkId, "GET")
							.trim().split(",");
					// Both numbers are parsed before either is sent, so an answer like "2"
					// (ArrayIndexOutOfBoundsException) or "2,x" (NumberFormatException) reaches
					// the catch with neither level delivered.
					int uiLv = Integer.parseInt(lv[0].trim()), buttonLv = Integer.parseInt(lv[1].trim());
					JniTestHelper.SetmPayUILv(uiLv);
					JniTestHelper.SetmPayButtonLv(buttonLv);
				} catch (Exception e) {
					Tools.log("GetPayDialogMode: " + e);
				}
			}
		}).start();
	}
}
