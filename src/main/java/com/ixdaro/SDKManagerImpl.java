/*
 * Specializes the bridge for one TV channel: login succeeds locally with channel details, and
 * order opens a payment activity whose result becomes order callbacks. It is marked inited during
 * construction, so the base init skips straight to onDone.
 */
package com.ixdaro;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.unity3d.player.UnityPlayer;
import com.ixdaro.SDKCallback.OrderResultCode;
import com.ixdaro.SDKCallback.UserResultCode;

import java.util.ArrayList;
import java.util.HashMap;

public class SDKManagerImpl extends SDKManager {
	protected static final int CHANNEL_ID = 810002;
	protected static final String CHANNEL_NAME = "TV当贝";
	protected static final String CHANNEL_SDK = "tv_dangbei";
	protected static final String PCHANNEL = "dangbei";


	public SDKManagerImpl() {
		supportMethod = new ArrayList<String>();
		supportMethod.add("IsLogined");
		supportMethod.add("Order");
		// Runs before Unity can register userCallback, so this InitSuccess message goes to the
		// no-arg callback and is dropped.
		inited = doInit();
	}

	public int getChannelID() {
		return CHANNEL_ID;
	}

	public String getChannelName() {
		return CHANNEL_NAME;
	}

	protected boolean doInit() {
		userCallback.invokeWithMsg(UserResultCode.InitSuccess, "Init success!");
		return true;
	}

	protected void doLogin() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", Integer.toString(CHANNEL_ID));
		map.put("user_sdk", CHANNEL_SDK);
		logined = true;
		// The message is itself a mapToStr string holding channel and user_sdk, nested inside the
		// outer code/msg map.
		userCallback.invokeWithMsg(UserResultCode.LoginSuccess, SDKUtil.mapToStr(map));
	}

	protected void doOrder(String orderInfoStr) {
		// Keys missing from the parsed order become null extras; CpOrder_Id fills both order and
		// extra.
		HashMap<String, String> info = SDKUtil.strToMap(orderInfoStr);
		Intent intent = new Intent();
		intent.setClass(UnityPlayer.currentActivity, DangBeiPayActivity.class);							
		intent.putExtra("PID", info.get("Product_Id"));
		intent.putExtra("Pname", info.get("Product_Name"));
		intent.putExtra("Pprice", info.get("Product_Price"));
		intent.putExtra("Pdesc", info.get("Product_Desc"));
		intent.putExtra("Pchannel", PCHANNEL);
		intent.putExtra("order", info.get("CpOrder_Id"));
		intent.putExtra("extra", info.get("CpOrder_Id"));
		// Request code 0 is the one onActivityResult matches.
		UnityPlayer.currentActivity.startActivityForResult(intent, 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 0 produces a callback; back 1 reports OrderSuccess, and 2,
		// 3 or any other value reports OrderFailed with its own message.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			int back = data.getExtras().getInt("back");
			if (back == 1) {
				orderCallback.invokeWithMsg(OrderResultCode.OrderSuccess, "支付成功");
			} else if (back == 2) {
				orderCallback.invokeWithMsg(OrderResultCode.OrderFailed, "支付失败");
			} else if (back == 3) {
				orderCallback.invokeWithMsg(OrderResultCode.OrderFailed, "订单信息获取失败");
			} else {
				orderCallback.invokeWithMsg(OrderResultCode.OrderFailed, "支付失败");
			}
		}		
	}	
}
