// Stand-in for the DangBei pay screen (a billing service, not rebuilt here).
// It answers unpaid: it finishes at once with back = 2, a failed payment.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ignores every extra of its intent.
		setResult(RESULT_OK, new Intent().putExtra("back", 2));
		finish();
	}
}
