/*
 * Hosts the game's Cocos2d-x activity and links its native code to payment, analytics and device
 * data through one main-thread Handler. onCreate reads resource strings, gives the handler to
 * JniTestHelper, starts kgzszPay with three product-code maps, then loads the user ID and area
 * code from SharedPreferences or, on first run, from the SIM and possibly a background IP lookup.
 * Both paths end in initGameDefine, which saves the pair and pushes it with the about and help
 * text to native code. Pay requests arrive as handler messages, and the pay callback turns SDK
 * results back into messages that are reported to native code.
 */
package com.qualeza.feiji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.kagukeji.jni.DialogMessage;
import com.kagukeji.jni.JniTestHelper;
import com.kgkj.zhuzhuxiasheji.R;
import com.kgzsz.Pay.PayCallBack;
import com.kgzsz.Pay.kgzszPay;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set to this in onCreate and used as the Context by the data-loading methods and the handler;
	 * it is null until onCreate runs.
	 */
	AppActivity mAppActivity = null;
	// 支付
	public static final int mHandler_What_InitData_END = 0;
	/**
	 * Result codes 2 to 5 are also the values passed to JniTestHelper.PayCallBack, so native code
	 * receives these same numbers.
	 */
	public static final int mHandler_What_Pay = 1;
	public static final int mHandler_What_Pay_S = 2;
	public static final int mHandler_What_Pay_F = 3;
	public static final int mHandler_What_Pay_C = 4;
	public static final int mHandler_What_Pay_NoSupport = 5;
	public static final int mHandler_What_Exit = 6;
	public static final int mHandler_What_Http = 7;
	public static final int mHandler_What_HttpCallBack = 8;
	public static final int mHandler_What_loginXiaoMi = 9;

	/**
	 * Passed as the second argument to Tools.getCMArea when the area is read from the SIM.
	 */
	int mSimID = 1;// 卡号
	/**
	 * The string "0" means not yet known for both the user ID and the area code; initDataByCunDang
	 * treats either one as missing.
	 */
	String mUserID = "0";
	String mAreaCode = "0";
	String mCountryCode = "CN";
	String versionName = "V1.0.0";

	static String AppSignMD5 = "";
	static String AppName = "";
	static String GameId = "f4";
	static String ChannelId = "00";
	static String PhoneNum = "0";
	static int igame_channel_id;
	String ChannelName = "00";
	ProgressDialog AreaCode_Ing = null;

	/**
	 * Maps item index 0 to 20 to a code string and is handed to kgzszPay.init with the other two
	 * maps; for example, index 4 gives "005" here, "5" in WOShopCodeMap and "TOOL5" in
	 * IgameCodeMap.
	 */
	static Map<Integer, String> YDJDCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "001");
			put(1, "002");
			put(2, "003");
			put(3, "004");
			put(4, "005");
			put(5, "006");
			put(6, "007");
			put(7, "008");
			put(8, "009");
			put(9, "010");
			put(10, "011");
			put(11, "012");
			put(12, "013");
			put(13, "014");
			put(14, "015");
			put(15, "016");
			put(16, "017");
			put(17, "018");
			put(18, "019");
			put(19, "020");
			put(20, "021");
		}
	};

	static Map<Integer, String> WOShopCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "1");
			put(1, "2");
			put(2, "3");
			put(3, "4");
			put(4, "5");
			put(5, "6");
			put(6, "7");
			put(7, "8");
			put(8, "9");
			put(9, "10");
			put(10, "11");
			put(11, "12");
			put(12, "13");
			put(13, "14");
			put(14, "15");
			put(15, "16");
			put(16, "17");
			put(17, "18");
			put(18, "19");
			put(19, "20");
			put(20, "21");
		}
	};
	static Map<Integer, String> IgameCodeMap = new HashMap<Integer, String>() {
		{
			put(0, "TOOL1");
			put(1, "TOOL2");
			put(2, "TOOL3");
			put(3, "TOOL4");
			put(4, "TOOL5");
			put(5, "TOOL6");
			put(6, "TOOL7");
			put(7, "TOOL8");
			put(8, "TOOL9");
			put(9, "TOOL10");
			put(10, "TOOL11");
			put(11, "TOOL12");
			put(12, "TOOL13");
			put(13, "TOOL14");
			put(14, "TOOL15");
			put(15, "TOOL16");
			put(16, "TOOL17");
			put(17, "TOOL18");
			put(18, "TOOL19");
			put(19, "TOOL20");
			put(20, "TOOL21");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so each acquire is matched while the
		// activity is in front.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "papaleidian");
		mAppActivity = this;
		// The handler is registered before anything is posted, because native pay, exit and HTTP
		// requests reach Java only through it.
		JniTestHelper.init(this, mHandler);
		AppName = getResources().getString(R.string.app_name);
		//获取版本信息
		try {
			versionName =getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "v1.0";
			e.printStackTrace();
		}
		
		GameId = getResources().getString(R.string.GameId);
		ChannelId = getResources().getString(R.string.ChannelId);
		ChannelName = getResources().getString(
				R.string.channelname);
		igame_channel_id = getResources().getInteger(R.integer.igame_channel_id);
		AppSignMD5 = Tools.getSign(this, getPackageName());

		// 初始化支付
		kgzszPay.GetInstance().init(this, AppName, GameId,
				ChannelId, YDJDCodeMap, WOShopCodeMap,IgameCodeMap);
		// A channel id of 0 turns off pay method 3 in the SDK.
		if(igame_channel_id == 0)
		{
			kgzszPay.GetInstance().SetPayUsing(3, false);
		}
		// 初始化滴答统计
		TalkingDataGA.init(this,
				"YOUR_TALKINGDATA_APP_ID", ChannelName);
		// Stored data wins; the first-run lookup runs only when a saved user ID or area code is
		// missing.
		if (!initDataByCunDang()) {
			initDataByFirst();
		}
		
		JniTestHelper.SetmPayUILv(1);
		
		JniTestHelper.SetmPayButtonLv(0);
	// Reads the SDK id from the pay instance set up above.
	PayConfigTools.getInstance().GetPayDialogMode(this, GameId, ChannelId, kgzszPay.GetInstance().getSdkID());
	
		
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		TalkingDataGA.onResume(this);
		kgzszPay.GetInstance().onResume(this);
		mWakeLock.acquire();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		TalkingDataGA.onPause(this);		
		kgzszPay.GetInstance().onPause(this);
		mWakeLock.release();

		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		kgzszPay.GetInstance().onDestory();
	}
	
	private PayCallBack mPayCallBack = new PayCallBack() {

		@Override
		public void PayCallback(int _payRet) {
			// Result 1 means success, 3 cancel and 5 unsupported; any other value counts as
			// failure, so 2 goes out as Pay_F and native code gets 3. Posting a message means the
			// result is handled on the handler's thread.
			if (_payRet == 1) {
				Message msg = mHandler.obtainMessage();
				msg.what = mHandler_What_Pay_S;
				msg.obj = new DialogMessage();
				msg.sendToTarget();
			} else if (_payRet == 5) // 不支持
			{
				Message msg = mHandler.obtainMessage();
				msg.what = mHandler_What_Pay_NoSupport;
				msg.obj = new DialogMessage();
				msg.sendToTarget();
			} else if (_payRet == 3) {
				Message msg = mHandler.obtainMessage();
				msg.what = mHandler_What_Pay_C;
				msg.obj = new DialogMessage();
				msg.sendToTarget();
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = mHandler_What_Pay_F;
				msg.obj = new DialogMessage();
				msg.sendToTarget();
			}

		}
	};

	// 在SharedPreferences中存好用户ID和区域号，确保“数据加载”中只会取一次该数据
	protected boolean initDataByCunDang() {
		// Both keys must differ from "0": a stored user ID with area "0" returns false, so the
		// first-run path runs and overwrites both values.
		SharedPreferences sp = mAppActivity.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		mUserID = sp.getString("STRING_USERID", "0");
		mAreaCode = sp.getString("STRING_AREACODE", "0");
		if (!mAreaCode.equals("0") && !mUserID.equals("0")) {
			initGameDefine();
			return true;
		} else {
			return false;
		}

	}

	// 当前还无存档信息，初始化userID和区域信息
	/*
	 * 先通过SIM来获取区域号；取不到且有网时，再通过外网ip定位获取
	 * （可能因为Nat上网导致ip不准确），仍取不到则默认为"8"
	 */
	protected void initDataByFirst() {
		mUserID = Tools.getUserID(mAppActivity);
		String iccid = Tools.getIccid(mAppActivity);
		Tools.log("iccid:" + iccid);
		mAreaCode = Tools.getCMArea(iccid, mSimID);
		// The network lookup runs only when the SIM gives "0" and a connection exists; otherwise
		// "0" can be saved, and the next start repeats this path.
		if (mAreaCode.equals("0") && Tools.checkInternet(mAppActivity)) {
			// The dialog stays up until the END message cancels it.
			AreaCode_Ing = ProgressDialog.show(mAppActivity, "loading",
					"数据加载中···", false);
			AreaCode_Ing.show();
			// This thread writes mAreaCode before it sends the END message. initGameDefine reads
			// the value only after that message arrives, so it sees the final area.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String ip = Tools
							.GetNetIp("http://city.ip138.com/ip2city.asp");
					Tools.log("ip:" + ip);
					String _location = Tools.getLocateByBaiDuApi(ip);
					Tools.log("位置:" + _location);
					mAreaCode = Tools.getCMArea(_location);
					Tools.log("mAreaCode:" + mAreaCode);
					// The threaded path falls back to "8", so it never finishes with area "0".
					if (mAreaCode.equals("0")) {
						mAreaCode = "8";
					}
					mHandler.sendEmptyMessage(mHandler_What_InitData_END);
				}
			}).start();

		} else {
			// The message is posted instead of calling initGameDefine directly, so it runs after
			// onCreate has finished, the same as in the threaded path.
			mHandler.sendEmptyMessage(mHandler_What_InitData_END);
		}

	}

	PowerManager.WakeLock mWakeLock;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Empty messages carry a null obj, and the InitData_END and Exit cases do not read dm.
			DialogMessage dm = (DialogMessage) msg.obj;
			switch (what) {
			case mHandler_What_InitData_END:
				Tools.log("mHandler_What_InitData_END");
				// Only the threaded path creates this dialog, so it is null after the direct path.
				if (AreaCode_Ing != null) {
					AreaCode_Ing.cancel();
					Tools.log("AreaCode_Ing=null");
					AreaCode_Ing = null;
				}
				Tools.log("initGameDefine");
				initGameDefine();

				break;
			case mHandler_What_Pay:
				// A pay request without data is reported as a failure through the Pay_F case.
				if (dm == null)
					mHandler.sendEmptyMessage(mHandler_What_Pay_F);
				else {
					// i0 holds the item id, i1 the price and str0 the item name, as passed to
					// kgzszPay.Pay.
					int id = dm.i0;
					int price = dm.i1;
					String name = dm.str0;

					kgzszPay.GetInstance().Pay(
							mAppActivity, id, name,price,
							mPayCallBack);
				}
				break;
			case mHandler_What_Pay_S:
				JniTestHelper.PayCallBack(mHandler_What_Pay_S);
				break;
			case mHandler_What_Pay_F:
				JniTestHelper.PayCallBack(mHandler_What_Pay_F);
				break;
			case mHandler_What_Pay_C:
				JniTestHelper.PayCallBack(mHandler_What_Pay_C);
				break;
			case mHandler_What_Pay_NoSupport:
				// The user sees a toast before native code gets the unsupported result.
				Toast.makeText(AppActivity.this, "暂不支持您的sim支付", Toast.LENGTH_SHORT)
						.show();
				JniTestHelper.PayCallBack(mHandler_What_Pay_NoSupport);
				break;
			case mHandler_What_Exit:
				// Only the confirm button calls exitApp; cancel just closes the dialog.
				new AlertDialog.Builder(mAppActivity).setTitle("提示")
						.setMessage("确认退出吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								JniTestHelper.exitApp();
							}
						}).create().show();

				break;
			case mHandler_What_Http: {
				Log.v("http", "zsz_Http_mHandler");
				// str0, str1 and str2 carry the URL, key and method for the native request.
				String url = dm.str0;
				String key = dm.str1;
				String method = dm.str2;
				JniTestHelper.SendRequest(url, key, method);
			}

				break;
			case mHandler_What_HttpCallBack: {
				// Passes the two response strings from the message straight to native code.
				JniTestHelper.zszHttpCallBack(dm.str0, dm.str1);
			}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Saves the user ID and area code so the next start takes the stored path, sends the identity,
	 * signature and about/help text to native code, and registers the user ID as an anonymous
	 * TalkingData account.
	 */
	private void initGameDefine() {
		Log.v("papa", "initGameDefine");
		SharedPreferences sp = mAppActivity.getSharedPreferences("SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("STRING_USERID", mUserID);
		editor.putString("STRING_AREACODE", mAreaCode);
		// commit writes synchronously, so the values are on disk before native code is configured.
		editor.commit();
		String AboutString = "名称：" + AppName + "\n版本：" + versionName+ "\n类型：飞行射击" ;
		JniTestHelper.SetAboutString(AboutString);
		String HelpString = "拖东战机控制战机上下左右移动 \n\n点击左下角技能按钮使用量子核弹 \n\n点击左上角暂停按钮暂停游戏进入系统选择菜单";
		JniTestHelper.SetHelpString(HelpString);
		
		
		JniTestHelper.SetisHasXsPacks(true);
		JniTestHelper.setUserID(mUserID);
		Log.v("papa", "mUserID=" + mUserID);
		JniTestHelper.setCountyCode(mCountryCode);
		JniTestHelper.setAreaCode(mAreaCode);
		Log.v("papa", "mAreaCode=" + mAreaCode);
		JniTestHelper.SetAppSignMD5(AppSignMD5);
		Log.v("papa", "AppSignMD5=" + AppSignMD5);
		TDGAAccount account = TDGAAccount
				.setAccount(mUserID);
		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

	}
}
