// Stand-in for the ad library's AdsController, which no package registry serves: no ad is ever
// served here, so destroying the ads (after a premium purchase) only logs it.
package com.myapp.ads;

import android.content.Context;
import android.util.Log;

public class AdsController {

	private static final AdsController instance = new AdsController();

	public static AdsController getInstance() {
		return instance;
	}

	public void destroy(Context context) {
		Log.i("Ads", "ads destroyed");
	}
}
