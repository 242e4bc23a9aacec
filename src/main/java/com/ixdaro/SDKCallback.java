/*
 * Carries results from Java to Unity: each SDKCallback holds a target game-object name and method
 * name and sends a string through UnityPlayer.UnitySendMessage, either as given or as a map
 * serialized by SDKUtil.mapToStr, with result codes sent as enum ordinals.
 */
package com.ixdaro;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class SDKCallback {
	/**
	 * Codes are sent by ordinal, so inserting or reordering constants changes the numbers Unity
	 * receives; for example LoginSuccess arrives as 4.
	 */
	public enum UserResultCode {
		None,
		NotSupport,
		InitSuccess,
		InitFailed,
		LoginSuccess,
		LoginFailed,
		LogoutSuccess,
		LogoutFailed,
		EnterUserCenter,
		LeaveUserCenter,
		ChangeUserSuccess,
		ChangeUserFailed,
		BindAccount,
	}

	public enum OrderResultCode {
		None,
		NotSupport,
		OrderInitSuccess,
		OrderInitFailed,
		OrderSuccess,
		OrderFailed,
		ShowWaiting,
		CloseWaiting,
	}

	public enum AdsResultCode {
		None,
		NotSupport,
		AdsInitSuccess,
		AdsInitFailed,
		AdsVideoSuccess,
		AdsVideoFailed,
	}

	public String gameObject = null;
	public String method = null;

	public SDKCallback() {

	}	

	public SDKCallback(String gameObject, String method) {
		this.gameObject = gameObject;
		this.method = method;
	}	

	public boolean isValid() {
		return gameObject != null && method != null;
	}

	public void invoke(String args) {
		// A null args or an unset target drops the message silently.
		if(isValid() && args != null) {
			UnityPlayer.UnitySendMessage(gameObject, method, args);
		}
	}

	public void invokeWithMsg(Enum<?> code, String msg) {
		if(isValid()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("code", Integer.toString(code.ordinal()));
			map.put("msg", msg);
			String args = SDKUtil.mapToStr(map);
			UnityPlayer.UnitySendMessage(gameObject, method, args);
		}		
	}

	public void invokeWithParam(String ...param) {
		// Odd-length input is rejected; ("a","1","b","2") becomes {a=1, b=2}, and a repeated key
		// keeps its last value.
		if(!isValid() || param == null || param.length % 2 != 0) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		for(int i = 0; i < param.length - 1; i += 2) {
			map.put(param[i], param[i + 1]);
		}
		String args = SDKUtil.mapToStr(map);
		UnityPlayer.UnitySendMessage(gameObject, method, args);
	}
}
