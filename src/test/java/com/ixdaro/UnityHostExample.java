/*
 * Runs one login and one order from start to end and prints the messages instead of asserting
 * them. All the game's messages appear as Unity-tagged lines on standard output.
 */
package com.ixdaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays Unity's part: starts MainActivity, makes the game's calls and hands the pay screen's answer back,
// as Android does. Each line tagged Unity is a message the game receives.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// Setting the stream before the activity is built ensures no log line is missed.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SDKManagerImpl sdk = SDKManager.getInstance();
		sdk.setUserCallback("SDK", "OnUser");
		sdk.setOrderCallback("SDK", "OnOrder");
		System.out.println("isSupport(Order): " + sdk.isSupport("Order"));
		sdk.login();
		sdk.order("{\"Product_Id\":\"gem1\",\"Product_Name\":\"宝石\",\"Product_Price\":\"6.00\",\"Product_Desc\":\"一袋宝石\",\"CpOrder_Id\":\"cp42\"}");
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(DangBeiPayActivity.class, intent).setup().get();
		// The stub pay screen finishes at once, and passing its result back by hand sends the game
		// a failed-payment message on SDK.OnOrder.
		shadowOf(activity).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}
}
