/*
 * Passes every activity result, the pay screen's answer included, to the SDK manager after Unity's
 * own handling.
 */
package com.ixdaro;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
