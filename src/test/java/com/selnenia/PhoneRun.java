package com.selnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.app.XcpuSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, as a phone would run it: the main screen resumed on a
 * phone-sized screen, the services it asked for started, a battery and memory state given, a few seconds of
 * refresh, then the window saved to target/phone.png and the gauge values printed. It asserts
 * nothing and is no test: run it with mvn test -Dtest=PhoneRun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhoneRun {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4L << 30;
		memory.availMem = 3L << 29;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		ActivityController<XcpuSettingsActivity> controller = Robolectric.buildActivity(XcpuSettingsActivity.class).setup();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, started).create().startCommand(0, 1);
			System.out.println("started " + service.getSimpleName());
		}
		for (int i = 0; i < 3; i++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View window = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + window.getWidth() + "x" + window.getHeight() + " saved to target/phone.png");
		System.out.println("CPU " + PhoneStatsService.getCurrentCpu() + "%, RAM " + PhoneStatsService.getCurrentRam()
				+ "%, battery " + PhoneStatsService.getCurrentBattery() + "% plugged " + PhoneStatsService.getBatteryPlugged()
				+ ", temperature " + PhoneStatsService.getCurrentTemperatureC() + "°C / "
				+ PhoneStatsService.getCurrentTemperatureF() + "°F");
		controller.pause().stop().destroy();
	}
}
