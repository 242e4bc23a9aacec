/*
 * Drives the SDK manager through Robolectric as Unity would, and checks each message the game
 * receives by reading back the log lines the UnityPlayer stub writes under the tag Unity. setUp
 * builds MainActivity first, whose stub base makes it UnityPlayer.currentActivity, then registers
 * the user, order and ads callbacks on the shared manager. Most checks look only at the newest log
 * line, so the order of calls in a test decides what each assert sees.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	/**
	 * Product_Id, Product_Name, Product_Price and Product_Desc map to the pay extras PID, Pname,
	 * Pprice and Pdesc, and CpOrder_Id fills both order and extra.
	 */
	private static final String ORDER = "{\"Product_Id\":\"gem1\",\"Product_Name\":\"宝石\",\"Product_Price\":\"6.00\",\"Product_Desc\":\"一袋宝石\",\"CpOrder_Id\":\"cp42\"}";

	private MainActivity activity;
	private SDKManagerImpl sdk;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		sdk = SDKManager.getInstance();
		sdk.setUserCallback("SDK", "OnUser");
		sdk.setOrderCallback("SDK", "OnOrder");
		sdk.setAdsCallback("SDK", "OnAds");
	}

	/**
	 * The counts asserted in the tests assume the log holds no Unity lines when each test starts.
	 */
	private static int sentCount() {
		return ShadowLog.getLogsForTag("Unity").size();
	}

	// the last message the game received: target "object.method", then the code and msg of its JSON
	private static void assertSent(String target, int code, String msg) throws Exception {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// A limit of 2 splits only at the first space, so any space inside the JSON message stays
		// in part 1.
		String[] sent = logs.get(logs.size() - 1).msg.split(" ", 2);
		JSONObject json = new JSONObject(sent[1]);
		assertEquals(target, sent[0]);
		assertEquals(Integer.toString(code), json.getString("code"));
		assertEquals(msg, json.getString("msg"));
	}

	@Test
	public void callbacksSendJsonToTheGameObject() throws Exception {
		// Nothing may be sent by a callback with no target, by invoke(null), or by invokeWithParam
		// with an odd number of key and value strings.
		assertTrue(SDKUtil.strToMap("not json").isEmpty());
		new SDKCallback().invokeWithMsg(SDKCallback.UserResultCode.LoginFailed, "no callback");
		SDKCallback callback = new SDKCallback("SDK", "OnUser");
		callback.invoke(null);
		callback.invokeWithParam("a", "1", "b");
		assertEquals(0, sentCount());
		// LoginFailed reaches the game as code 5.
		callback.invokeWithMsg(SDKCallback.UserResultCode.LoginFailed, "x");
		assertSent("SDK.OnUser", 5, "x");
		// The arguments are key and value pairs, so "code","7","msg","y" become the JSON's code
		// and msg.
		callback.invokeWithParam("code", "7", "msg", "y");
		assertSent("SDK.OnUser", 7, "y");
	}

	@Test
	public void loginSendsChannel() throws Exception {
		// The manager is already inited after setUp. Login answers at once with code 4, and its
		// msg is itself JSON text naming the user SDK and channel.
		assertTrue(sdk.isInited());
		sdk.login();
		assertSent("SDK.OnUser", 4, "{\"user_sdk\":\"tv_dangbei\",\"channel\":\"810002\"}");
		assertTrue(sdk.isLogined());
	}

	@Test
	public void logout() throws Exception {
		sdk.login();
		// logout is unsupported and only sends code 1. onLogout sends code 6 with an empty msg and
		// clears the logged-in state.
		sdk.logout();
		assertSent("SDK.OnUser", 1, "Not support Logout!");
		sdk.onLogout();
		assertSent("SDK.OnUser", 6, "");
		assertFalse(sdk.isLogined());
	}

	@Test
	public void isSupport() {
		assertTrue(sdk.isSupport("IsLogined"));
		assertTrue(sdk.isSupport("Order"));
		assertFalse(sdk.isSupport("Logout"));
	}

	@Test
	public void deviceAndCountry() {
		// The subscriber ID wins over the device ID once set, spaces are stripped, and both being
		// null gives "". Country is the SIM's ISO code in upper case, falling back to the default
		// locale when that code is empty.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setDeviceId("35 1234");
		assertEquals("351234", sdk.getDeviceID());
		phone.setSubscriberId("4600 1");
		assertEquals("46001", sdk.getDeviceID());
		phone.setDeviceId(null);
		phone.setSubscriberId(null);
		assertEquals("", sdk.getDeviceID());
		phone.setSimCountryIso("cn");
		assertEquals("CN", sdk.getCountryID());
		phone.setSimCountryIso("");
		assertEquals(Locale.getDefault().getCountry().toUpperCase(), sdk.getCountryID());
	}

	@Test
	public void unsupportedCallsSayNotSupport() throws Exception {
		sdk.moreGame();
		assertSent("SDK.OnUser", 1, "Not support doMoreGame!");
		sdk.quit();
		assertSent("SDK.OnUser", 1, "Not support Quit!");
		sdk.reportInfo("{}");
		assertSent("SDK.OnUser", 1, "Not support ReportInfo!");
		// getProductInfo returns "" and sends nothing, so the newest message is still
		// ReportInfo's.
		assertEquals("", sdk.getProductInfo("gem1"));
		assertSent("SDK.OnUser", 1, "Not support ReportInfo!");
		sdk.initAds();
		assertSent("SDK.OnAds", 1, "Not support Ads!");
		// Each of these sends one more ads message, which brings the total to seven.
		sdk.showVideoAds();
		sdk.showInterAds();
		assertEquals(7, sentCount());
		assertSent("SDK.OnAds", 1, "Not support Ads!");
	}

	@Test
	public void orderOpensPayScreenAndReportsItsAnswer() throws Exception {
		sdk.order(ORDER);
		// The pay screen is started for a result with request code 0, so its answer returns
		// through MainActivity.onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Intent intent = started.intent;
		assertEquals(0, started.requestCode);
		assertEquals(DangBeiPayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("gem1", intent.getStringExtra("PID"));
		assertEquals("宝石", intent.getStringExtra("Pname"));
		assertEquals("6.00", intent.getStringExtra("Pprice"));
		assertEquals("一袋宝石", intent.getStringExtra("Pdesc"));
		assertEquals("dangbei", intent.getStringExtra("Pchannel"));
		assertEquals("cp42", intent.getStringExtra("order"));
		assertEquals("cp42", intent.getStringExtra("extra"));
		Activity pay = Robolectric.buildActivity(DangBeiPayActivity.class, intent).setup().get();
		// Robolectric does not deliver the result by itself. The stub's back value of 2 is handed
		// over by hand and shows up as a failed order.
		shadowOf(activity).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertSent("SDK.OnOrder", 5, "支付失败");
	}

	@Test
	public void orderResultCodes() throws Exception {
		sdk.order(ORDER);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// back 1 gives code 4, back 3 an order-information failure with code 5, and any other
		// value a general failure with code 5.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("back", 1));
		assertSent("SDK.OnOrder", 4, "支付成功");
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("back", 3));
		assertSent("SDK.OnOrder", 5, "订单信息获取失败");
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("back", 9));
		assertSent("SDK.OnOrder", 5, "支付失败");
		// A canceled result sends nothing, so only the three answers above are counted.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(3, sentCount());
	}
}
