/*
 * Gathers device and network facts for the game: the MD5 of the app's signing certificate, a user
 * id, the SIM's ICCID, a province number taken from an ICCID or from a location text,
 * connectivity, the public IP from a bracketed page and that IP's address from Baidu's location
 * API. Every network call goes through request, which blocks, so callers must keep it off the main
 * thread. Only request throws; the other helpers turn failures into "" or "0".
 */
package com.qualeza.feiji;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

public class Tools {

	static final String BAIDU_AK = "YOUR_BAIDU_AK";
	// 移动省份编号：下标+1
	static final String[] PROVINCES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江",
			"上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南",
			"四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "重庆" };

	public static void log(String msg) {
		Log.v("feiji", msg);
	}

	public static String getSign(Context context, String packageName) {
		try {
			// Only the first certificate is hashed; a missing package or any other failure ends in
			// "".
			Signature[] signs = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES).signatures;
			if (signs != null && signs.length > 0) {
				byte[] md5 = MessageDigest.getInstance("MD5").digest(signs[0].toByteArray());
				// BigInteger(1, ...) reads the digest as a positive number, and %032x puts back
				// the leading zeros it drops, so a digest starting 0x0a still gives 32 hex digits.
				return String.format("%032x", new BigInteger(1, md5));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// "0" means missing
	public static String getUserID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id gives a new random UUID on every call, so the result is stable only if the
		// caller stores it.
		return id == null || id.isEmpty() || id.equals("0") ? UUID.randomUUID().toString() : id;
	}

	public static String getIccid(Context context) {
		try {
			// Without READ_PHONE_STATE this throws SecurityException, and with no SIM it can
			// return null; both become "".
			String iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
			return iccid == null ? "" : iccid;
		} catch (SecurityException e) {
			return "";
		}
	}

	// 移动卡(898600/898602)第9、10位是省份编号
	public static String getCMArea(String iccid, int simID) {
		// The pattern requires at least ten digits, so substring(8, 10) and parseInt cannot fail:
		// "89860009101234567890" gives "10", while code 00 or anything above 31 gives "0".
		if (iccid != null && iccid.matches("8986(00|02)\\d{4}.*")) {
			int code = Integer.parseInt(iccid.substring(8, 10));
			if (code >= 1 && code <= PROVINCES.length) {
				return String.valueOf(code);
			}
		}
		return "0";
	}

	public static String getCMArea(String location) {
		// The first name found in the text wins; "广东省深圳市" matches index 18 and gives "19", and
		// null or an unmatched text gives "0".
		for (int i = 0; location != null && i < PROVINCES.length; i++) {
			if (location.contains(PROVINCES[i])) {
				return String.valueOf(i + 1);
			}
		}
		return "0";
	}

	public static boolean checkInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	// 外网ip在页面的[]中
	public static String GetNetIp(String url) {
		try {
			String page = request(url, "GET");
			int start = page.indexOf('['), end = page.indexOf(']', start);
			if (start >= 0 && end >= 0) {
				return page.substring(start + 1, end).trim();
			}
		} catch (Exception e) {
			log("GetNetIp: " + e);
		}
		return "";
	}

	public static String getLocateByBaiDuApi(String ip) {
		try {
			String json = request("http://api.map.baidu.com/location/ip?ak=" + BAIDU_AK + "&ip=" + ip, "GET");
			// A non-JSON answer or a missing content or address key throws JSONException, which
			// gives "" here.
			return new JSONObject(json).getJSONObject("content").getString("address");
		} catch (Exception e) {
			log("getLocateByBaiDuApi: " + e);
			return "";
		}
	}

	public static String request(String url, String method) throws IOException {
		// The method must be set before getInputStream, which sends the request; an HTTP error
		// status makes that call throw IOException, and the body is decoded as UTF-8 whatever the
		// response declares.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}
}
