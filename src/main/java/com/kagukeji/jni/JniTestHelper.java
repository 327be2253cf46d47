/*
 * Turns the game's requests into messages on the handler that init stored: each request packs its
 * arguments into a DialogMessage and posts it under one of AppActivity's what-codes, so the work
 * runs on that handler's thread. SendRequest instead performs the HTTP call on a fresh thread and
 * posts only the key and the answer. init must run before any request, because send dereferences
 * mHandler and would throw a NullPointerException otherwise.
 */
package com.kagukeji.jni;

import android.app.Activity;
import android.os.Handler;

import com.qualeza.feiji.AppActivity;
import com.qualeza.feiji.Tools;

/**
 * The bridge to the game's native library. The game's C++ calls the static requests through JNI;
 * the native methods hand the game what the activity gives it.
 */
public class JniTestHelper {

	/**
	 * Static and shared by every request; a later init replaces it for all callers.
	 */
	private static Handler mHandler;

	public static void init(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public static void Pay(int id, int price, String name) {
		// The layout is id in i0, price in i1 and name in str0, and the receiver of
		// mHandler_What_Pay must unpack it the same way.
		DialogMessage dm = new DialogMessage();
		dm.i0 = id;
		dm.i1 = price;
		dm.str0 = name;
		send(AppActivity.mHandler_What_Pay, dm);
	}

	public static void exitGame() {
		// The message carries only its what-code; obj is null.
		send(AppActivity.mHandler_What_Exit, null);
	}

	public static void zszHttp(String url, String key, String method) {
		// No request is made here; url, key and method travel as str0, str1 and str2.
		DialogMessage dm = new DialogMessage();
		dm.str0 = url;
		dm.str1 = key;
		dm.str2 = method;
		send(AppActivity.mHandler_What_Http, dm);
	}

	// A failed request still answers the game under its key, with "".
	public static void SendRequest(final String url, final String key, final String method) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The layout differs from zszHttp's: str0 holds the key and str1 the response
				// body.
				DialogMessage dm = new DialogMessage();
				dm.str0 = key;
				try {
					dm.str1 = Tools.request(url, method);
				} catch (Exception e) {
					Tools.log("http " + url + ": " + e);
					dm.str1 = "";
				}
				// Posting from the worker thread works because obtainMessage and sendToTarget may
				// be called from any thread; the callback then runs on the handler's looper.
				send(AppActivity.mHandler_What_HttpCallBack, dm);
			}
		}).start();
	}

	private static void send(int what, DialogMessage dm) {
		mHandler.obtainMessage(what, dm).sendToTarget();
	}

	/**
	 * These have no Java body; calling one before the native library has registered it throws
	 * UnsatisfiedLinkError.
	 */
	public static native void PayCallBack(int ret);
	public static native void exitApp();
	public static native void zszHttpCallBack(String key, String result);
	public static native void SetAboutString(String about);
	public static native void SetHelpString(String help);
	public static native void SetisHasXsPacks(boolean has);
	public static native void setUserID(String userID);
	public static native void setCountyCode(String countryCode);
	public static native void setAreaCode(String areaCode);
	public static native void SetAppSignMD5(String md5);
	public static native void SetmPayUILv(int lv);
	public static native void SetmPayButtonLv(int lv);
}
