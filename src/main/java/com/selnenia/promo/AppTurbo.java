/*
 * Unlocks a one-time promo version on the device. It applies only to users who have neither pro
 * nor the promo yet, who have either of two specific packages installed, and only while the device
 * clock is within a set three-day window. The stored promo flag then blocks repeat unlocks and
 * toasts.
 */
package com.selnenia.promo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.widget.Toast;

import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.List;

/**
 * The routine to check if AppTurbo has been installed during the promo.
 * 
 */
public class AppTurbo {

	// PUBLIC METHODS
	
	/** Checks AppTurbo promo date. */
	public static void promoCheck(Activity context) {
		// The checks run from cheapest to dearest: the stored flags short-circuit before the
		// installed-package scan and the date check.
		if (!UserSettings.getProVersion(context) &&
			!UserSettings.getPromoVersion(context) &&
			hasTurboPackage(context) &&
			isPromoDate()) {
			UserSettings.setPromoVersion(context, true);
			toastPromoMessage(context);
		}
	}
	
	// PRIVATE METHODS
	
	private static boolean hasTurboPackage(Activity context) {
		boolean found = false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		// Names are compared case-insensitively, and the scan stops at the first match.
		for (PackageInfo pi : packages) {
			if (pi.packageName.equalsIgnoreCase("com.appturbo.appturboCA2015") ||
				pi.packageName.equalsIgnoreCase("com.appturbo.appoftheday2015")) {
				found = true;
				break;
			}
		}
		return found;
	}

	/** Time.month is zero-based. */
	private static boolean isPromoDate() {
		Time time = new Time();
		time.setToNow();
		// The window is one year, one month and a day-of-month range inclusive at both ends, read
		// in the device's current time zone.
		return time.year == 2015 &&
			time.month == 8 &&
			time.monthDay >= 14 &&
			time.monthDay <= 16;
	}

	/** Toast message. */
	private static void toastPromoMessage(Activity context) {
		String msg = context.getResources().getString(R.string.msg_promo_unlocked);
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
}
