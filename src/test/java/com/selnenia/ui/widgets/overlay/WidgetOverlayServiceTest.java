/*
 * Robolectric tests for the floating gauge overlays, one service subclass each for battery,
 * temperature, CPU and RAM. Each test builds a service and reads its widgetView. It then drives
 * the view with stored settings, sticky battery broadcasts, touches, screen broadcasts or usage
 * events, and checks the view's window params, drawn text and pixels, visibility, refresh timer
 * and started activities. Settings and the static activityOnTop flag outlive a test, so tearDown
 * resets what the tests change.
 */
package com.selnenia.ui.widgets.overlay;

import static com.selnenia.TestViews.battery;
import static com.selnenia.TestViews.drawnTexts;
import static com.selnenia.TestViews.idleUntil;
import static com.selnenia.TestViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.utils.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WidgetOverlayServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Wildcard type so each test can hold whichever gauge subclass it builds.
	 */
	private ServiceController<? extends WidgetOverlayService> overlay;

	@After
	public void tearDown() {
		// Destroying only while a view is up keeps tearDown from destroying a service a second
		// time after a test has already destroyed it.
		if (overlay != null && overlay.get().widgetView != null) {
			overlay.destroy();
		}
		// Static flag shared by every test, so a test that sets it must not leak it into the next.
		XcpuSettingsActivity.activityOnTop = false;
	}

	@Test
	public void showsTheGaugeAtTheStoredPlaceSizeAndColoursWithTheLiveValue() throws Exception {
		UserSettings.setWidgetBatX(app, 40);
		UserSettings.setWidgetBatY(app, 70);
		UserSettings.setWidgetBatSize(app, 150);
		UserSettings.setWidgetBatBgColor(app, 0xff0000ff);
		// The sticky broadcast is sent before the stats service starts, so the service can read
		// the battery state as soon as it is created.
		app.sendStickyBroadcast(battery(64, 0, 300));
		ServiceController<PhoneStatsService> stats = Robolectric.buildService(PhoneStatsService.class).create();
		overlay = Robolectric.buildService(WidgetOverlayServiceBat.class).create();
		WidgetOverlayView gauge = overlay.get().widgetView;

		WindowManager.LayoutParams place = (WindowManager.LayoutParams) gauge.getLayoutParams();
		assertEquals(40, place.x);
		assertEquals(70, place.y);
		assertEquals(150, place.width);
		assertEquals(150, place.height);
		// The value reaches the gauge after the services start, so the test idles until it arrives
		// before reading the drawn text.
		idleUntil(() -> gauge.value == 64);
		assertEquals("64%", drawnTexts(gauge).get(0));
		Bitmap drawn = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		gauge.draw(new Canvas(drawn));
		// The pixel at (75, 40) of the 150 × 150 drawing is expected to carry the stored
		// background colour.
		assertEquals(0xff0000ff, drawn.getPixel(75, 40));
		stats.destroy();
	}

	@Test
	public void theTemperatureGaugeFollowsTheChosenUnit() throws Exception {
		app.sendStickyBroadcast(battery(64, 0, 367));
		ServiceController<PhoneStatsService> stats = Robolectric.buildService(PhoneStatsService.class).create();
		UserSettings.setThermUnits(app, 1);
		overlay = Robolectric.buildService(WidgetOverlayServiceTmp.class).create();
		WidgetOverlayView gauge = overlay.get().widgetView;
		// With unit setting 1 the gauge shows Fahrenheit: 367 read as tenths of a degree Celsius
		// is 36.7 × 9/5 + 32 = 98.06, shown as 98.1.
		idleUntil(() -> gauge.value == 98.1f);
		assertEquals("98.1°F", drawnTexts(gauge).get(0));
		stats.destroy();
	}

	@Test
	public void aDragMovesTheGaugeAndItsPlaceIsStored() {
		overlay = Robolectric.buildService(WidgetOverlayServiceCpu.class).create();
		View gauge = overlay.get().widgetView;
		touch(gauge, MotionEvent.ACTION_DOWN, 10, 10);
		touch(gauge, MotionEvent.ACTION_MOVE, 20, 15);
		// A move of only (10, 5) from the touch-down point leaves the gauge at x 0.
		assertEquals(0, ((WindowManager.LayoutParams) gauge.getLayoutParams()).x);
		touch(gauge, MotionEvent.ACTION_MOVE, 110, 60);
		// A move of (100, 50) from the touch-down point puts the gauge at x 100, y 50.
		assertEquals(100, ((WindowManager.LayoutParams) gauge.getLayoutParams()).x);
		assertEquals(50, ((WindowManager.LayoutParams) gauge.getLayoutParams()).y);
		touch(gauge, MotionEvent.ACTION_UP, 110, 60);
		// Lifting the finger after a drag counts as no tap, so nothing is started.
		assertNull(shadowOf(app).getNextStartedActivity());

		// The stored place is checked only after destroy.
		overlay.destroy();
		assertEquals(100, UserSettings.getWidgetCpuX(app));
		assertEquals(50, UserSettings.getWidgetCpuY(app));
	}

	@Test
	public void aTapOpensTheMainScreenUnlessItIsOnTop() {
		overlay = Robolectric.buildService(WidgetOverlayServiceRam.class).create();
		View gauge = overlay.get().widgetView;
		touch(gauge, MotionEvent.ACTION_DOWN, 10, 10);
		touch(gauge, MotionEvent.ACTION_UP, 10, 10);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(XcpuSettingsActivity.class.getName(), opened.getComponent().getClassName());
		// The activity is started from a service context, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		XcpuSettingsActivity.activityOnTop = true;
		touch(gauge, MotionEvent.ACTION_DOWN, 10, 10);
		touch(gauge, MotionEvent.ACTION_UP, 10, 10);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffPausesTheRefresh() {
		overlay = Robolectric.buildService(WidgetOverlayServiceCpu.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered on the main looper, so it must be idled before the timer is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(overlay.get().timer);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(overlay.get().timer);
	}

	@Test
	public void hiddenWhileAnotherAppIsInFront() throws Exception {
		UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		// Another package came to the foreground 2 s ago, which should hide the gauge.
		shadowOf(usage).addEvent("com.example.game", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		overlay = Robolectric.buildService(WidgetOverlayServiceCpu.class).create();
		View gauge = overlay.get().widgetView;
		idleUntil(() -> gauge.getVisibility() == View.GONE);

		// A later foreground event for this app, 1 s ago, is the newest one, so the gauge must
		// show again.
		shadowOf(usage).addEvent(app.getPackageName(), now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
		idleUntil(() -> gauge.getVisibility() == View.VISIBLE);
	}
}
