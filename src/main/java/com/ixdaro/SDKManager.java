/*
 * Defines the SDK bridge Unity calls into: a lazily created singleton whose public methods check
 * the inited flag, move onto the Android UI thread with runOnUiThread, and call a protected do*
 * hook. The base hooks only answer NotSupport through the matching callback, so a channel subclass
 * overrides the ones it supports. Results flow back through three SDKCallback targets (user,
 * order, ads) that Unity registers with the set*Callback methods; until then they are no-arg
 * instances that drop every message.
 */
package com.ixdaro;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.ixdaro.SDKCallback.AdsResultCode;
import com.ixdaro.SDKCallback.OrderResultCode;
import com.ixdaro.SDKCallback.UserResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class SDKManager {
	private static SDKManager ins = null;

	/**
	 * Always builds SDKManagerImpl, so the cast never fails; the instance is created on the first
	 * call.
	 */
	public static SDKManagerImpl getInstance() {
		if(ins == null) {
			ins = new SDKManagerImpl();
		}
		return (SDKManagerImpl) ins;
	}

	protected static final String TDAppID = "YOUR_TALKINGDATA_APP_ID";

	/**
	 * Method names reported by isSupport; stays null unless a subclass constructor fills it, so
	 * isSupport needs that first.
	 */
	protected ArrayList<String> supportMethod = null;
	protected HashMap<String, String> configMap = new HashMap<String, String>();
	protected SDKCallback userCallback = new SDKCallback();
	protected SDKCallback orderCallback = new SDKCallback();
	protected SDKCallback adsCallback = new SDKCallback();
	protected boolean inited = false;
	protected boolean logined = false;

	public String getTDAppID() {
		return TDAppID;
	}

	/**
	 * Prefers the subscriber ID with spaces removed, falls back to the device ID when that is null
	 * or empty, and returns an empty string when both are null.
	 */
	public String getDeviceID() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = mTelephonyMgr.getSubscriberId();
		if(uid == null) {
			uid = "";
		}
		uid = uid.replace(" ", "");
		if(uid.isEmpty() || uid.equals("")) {
			uid = mTelephonyMgr.getDeviceId();
		}
		if(uid != null) {
			uid = uid.replace(" ", "");
		} else {
			uid = "";
		}
		return uid;
	}

	/**
	 * Uses the SIM country code in upper case, for example "us" becomes "US", and the default
	 * locale's country when the SIM gives an empty string.
	 */
	public String getCountryID() {
		TelephonyManager manager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String countryID = manager.getSimCountryIso().toUpperCase();
		if (countryID.isEmpty()) {
			countryID = Locale.getDefault().getCountry().toUpperCase();
		}
		return countryID;
	}

	public int getProvinceID() {
		return 999998;
	}

	public int getCityID() {
		return 999999;
	}

	public int getNetworkID() {
		return 0;
	}

	public abstract int getChannelID();

	public abstract String getChannelName();

	public String getUID() {
		return getDeviceID();
	}

	public String getNickname() {
		return "";
	}

	/**
	 * Returns def when the key is absent or mapped to null.
	 */
	public String getValue(String key, String def) {
		String s = configMap.get(key);
		return s != null ? s: def;
	}

	public void setUserCallback(String gameObject, String method) {
		userCallback = new SDKCallback(gameObject, method);
	}

	public void setOrderCallback(String gameObject, String method) {
		orderCallback = new SDKCallback(gameObject, method);
	}

	public void setAdsCallback(String gameObject, String method) {
		adsCallback = new SDKCallback(gameObject, method);
	}

	public boolean isSupport(String method) {
		return supportMethod.contains(method);
	}

	public boolean isInited() {
		return inited;
	}

	public boolean isLogined() {
		return logined;
	}

	/**
	 * When not inited, doInit runs on the UI thread and its result sets inited before onDone runs
	 * there; otherwise only onDone is posted, so onDone always runs on the UI thread and after any
	 * init attempt.
	 */
	public void init(final Runnable onDone) {
		if(!inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					inited = doInit();
					if(onDone != null) {
						onDone.run();
					}
				}
			});
		} else if(onDone != null) {
			UnityPlayer.currentActivity.runOnUiThread(onDone);
		}
	}

	/**
	 * Chains through init so doLogin only runs once doInit has succeeded; a failed init reports
	 * LoginFailed instead.
	 */
	public void login() {
		init(new Runnable() {
			@Override
			public void run() {
				if(inited) {
					doLogin();
				} else {
					userCallback.invokeWithMsg(UserResultCode.LoginFailed, "Not inited!");
				}
			}
		});
	}

	protected void reportInfo(final String infoStr) {
		if(inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doReportInfo(infoStr);
				}
			});
		}
	}

	public void moreGame() {
		if(inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doMoreGame();
				}
			});
		}
	}

	/**
	 * Runs on the caller's thread, unlike logout, clearing logined and reporting LogoutSuccess
	 * directly.
	 */
	public void onLogout(){
		logined = false;
		userCallback.invokeWithMsg(UserResultCode.LogoutSuccess, "");
	}

	/**
	 * Before init, logout and order report failure through their callbacks, while moreGame, quit
	 * and reportInfo do nothing.
	 */
	public void logout() {
		if(inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doLogout();
				}
			});
		} else {
			userCallback.invokeWithMsg(UserResultCode.LogoutFailed, "Not inited!");
		}
	}

	public void quit() {
		if(inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doQuit();
				}
			});
		}
	}

	public void order(final String orderInfoStr) {
		if(inited) {
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doOrder(orderInfoStr);
				}
			});
		} else {
			orderCallback.invokeWithMsg(OrderResultCode.OrderFailed, "Not inited!");
		}
	}

	/**
	 * Runs synchronously on the caller's thread and returns the hook's string.
	 */
	public String getProductInfo(final String orderCode) {
		return doGetProductInfo(orderCode);
	}

	/**
	 * The ad methods post their hooks without checking inited.
	 */
	public void initAds() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doInitAds();
			}
		});		
	}

	public boolean isVideoAdsReady() {
		return false;
	}

	public void showVideoAds() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doShowVideoAds();
			}
		});
	}

	public void showInterAds() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doShowInterAds();
			}
		});
	}

	/**
	 * Default hooks: each reports NotSupport with a message, except doInit, which reports
	 * InitSuccess and returns true.
	 */
	protected boolean doInit() {
		userCallback.invokeWithMsg(UserResultCode.InitSuccess, "Init success!");
		return true;
	}

	protected void doLogin() {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Login!");
	}

	protected void doLogout() {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Logout!");
	}

	protected void doReportInfo(String infoStr) {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support ReportInfo!");
	}

	protected void doMoreGame() {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support doMoreGame!");
	}

	protected void doQuit() {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support Quit!");
	}

	protected void doOrder(String orderInfoStr) {
		orderCallback.invokeWithMsg(OrderResultCode.NotSupport, "Not support Order!");
	}

	protected String doGetProductInfo(String payCode) {
		userCallback.invokeWithMsg(UserResultCode.NotSupport, "Not support ReportInfo!");
		return "";
	}

	protected void doInitAds() {
		adsCallback.invokeWithMsg(AdsResultCode.NotSupport, "Not support Ads!");
	}

	protected void doShowVideoAds() {
		adsCallback.invokeWithMsg(AdsResultCode.NotSupport, "Not support Ads!");
	}

	protected void doShowInterAds() {
		adsCallback.invokeWithMsg(AdsResultCode.NotSupport, "Not support Ads!");
	}	
}
