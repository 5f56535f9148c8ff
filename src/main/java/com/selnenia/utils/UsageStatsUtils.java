package com.selnenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.selnenia.widgets.R;

/**
 * Usage access: from API 21 it is the only way to learn which app is in front, which the overlay
 * widgets need to hide while another app is there.
 */
public class UsageStatsUtils {

	/** True on API 21 and up while the app lacks usage access; below 21 getRunningTasks answers. */
	public static boolean usageStatsRequired(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
		return mode != AppOpsManager.MODE_ALLOWED;
	}

	/** Explains why usage access is needed and offers to open its settings. */
	public static void usageStatsDialog(final Activity context) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
		dlgAlert.setTitle(context.getResources().getString(R.string.dlg_usage_title));
		dlgAlert.setMessage(context.getResources().getString(R.string.msg_usage_access));
		dlgAlert.setPositiveButton(context.getResources().getString(R.string.btn_usage_settings), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
			}
		});
		dlgAlert.setNegativeButton(context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dlgAlert.create().show();
	}

	/** The package last moved to the foreground within the last periodMs; "" when there is none. */
	public static String getTopPackage(Context context, long periodMs) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		UsageEvents events = usm.queryEvents(now - periodMs, now);
		UsageEvents.Event event = new UsageEvents.Event();
		String topPackage = "";
		long topTime = 0;
		while (events != null && events.hasNextEvent()) {
			events.getNextEvent(event);
			if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && event.getTimeStamp() >= topTime) {
				topPackage = event.getPackageName();
				topTime = event.getTimeStamp();
			}
		}
		return topPackage;
	}
}
