/*
 * Checks XcpuSettingsActivity as a whole: which views make up its screen, that they redraw on the
 * one-second refresh only while it is resumed, and how the back key leads through a rate prompt
 * whose answer is stored in UserSettings. The stats service that the activity starts is created by
 * hand from the recorded intent, since Robolectric records started services without running them.
 * The static activityOnTop flag outlives each activity and is reset after every test.
 */
package com.selnenia.app;

import static com.selnenia.TestViews.battery;
import static com.selnenia.TestViews.click;
import static com.selnenia.TestViews.drawnTextSizes;
import static com.selnenia.TestViews.drawnTexts;
import static com.selnenia.TestViews.find;
import static com.selnenia.TestViews.nextSecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.View;

import com.selnenia.ui.TitleBar;
import com.selnenia.ui.bat_graph.GraphView;
import com.selnenia.ui.stats_panel.CpuWidgetStatsView;
import com.selnenia.ui.stats_panel.RamWidgetStatsView;
import com.selnenia.ui.stats_panel.ThermWidgetStatsView;
import com.selnenia.ui.widgets.buttons.BatWidgetButton;
import com.selnenia.ui.widgets.buttons.CpuWidgetButton;
import com.selnenia.ui.widgets.buttons.RamWidgetButton;
import com.selnenia.ui.widgets.buttons.TempWidgetButton;
import com.selnenia.utils.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XcpuSettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		XcpuSettingsActivity.activityOnTop = false;
	}

	@Test
	public void mainScreenRedrawsLiveValuesWhileResumed() throws Exception {
		// Sticky before setup, so the stats service created below reads 76%, charging, 31.2 °C.
		app.sendStickyBroadcast(battery(76, BatteryManager.BATTERY_PLUGGED_AC, 312));
		UserSettings.setWidgetBatEnabled(app, true);
		ActivityController<XcpuSettingsActivity> controller = Robolectric.buildActivity(XcpuSettingsActivity.class).setup();
		// setup only records the start request; the service is then built from that same intent
		// and created here.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PhoneStatsService.class.getName(), started.getComponent().getClassName());
		ServiceController<PhoneStatsService> stats = Robolectric.buildService(PhoneStatsService.class, started).create();

		View screen = controller.get().getWindow().getDecorView();
		// Each part must appear exactly once, so find(...).get(0) below picks a well-defined view.
		for (Class<?> part : new Class<?>[] { TitleBar.class, CpuWidgetButton.class, RamWidgetButton.class, BatWidgetButton.class,
				TempWidgetButton.class, GraphView.class, CpuWidgetStatsView.class, RamWidgetStatsView.class, ThermWidgetStatsView.class }) {
			assertEquals(part.getSimpleName(), 1, find(screen, part).size());
		}
		BatWidgetButton batButton = find(screen, BatWidgetButton.class).get(0);
		GraphView graph = find(screen, GraphView.class).get(0);
		// Flags are cleared just before the next tick, so they show only what that tick
		// invalidated.
		shadowOf(batButton).clearWasInvalidated();
		shadowOf(graph).clearWasInvalidated();
		nextSecond();
		assertTrue(shadowOf(batButton).wasInvalidated());
		assertTrue(shadowOf(graph).wasInvalidated());
		assertTrue(drawnTexts(batButton).contains("76%"));
		assertTrue(drawnTexts(graph).contains("BATTERY – 76% CHARGING"));
		assertTrue(drawnTexts(find(screen, ThermWidgetStatsView.class).get(0)).contains("31.2°C"));
		CpuWidgetStatsView cpu = find(screen, CpuWidgetStatsView.class).get(0);
		// The CPU label's text size must exceed 5% of the view's width.
		assertTrue(drawnTextSizes(cpu).get("CPU") > cpu.getWidth() * 0.05f);

		controller.pause();
		// One second passes after pause before the flag is cleared, so only ticks after that
		// second are checked.
		nextSecond();
		shadowOf(batButton).clearWasInvalidated();
		nextSecond();
		assertFalse(shadowOf(batButton).wasInvalidated());
		// Created by hand above, so destroyed by hand here.
		stats.destroy();
	}

	@Test
	public void backOpensTheRatePromptWhoseRateOpensTheMarket() {
		XcpuSettingsActivity activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
		// Back does not finish the activity while the rate prompt is shown.
		activity.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertFalse(activity.isFinishing());

		// Rate marks the app as rated, opens the store page and only then finishes.
		click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(UserSettings.getAppRated(app));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.selnenia.widgets", market.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void laterAsksAgainNeverStopsAsking() {
		XcpuSettingsActivity activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
		activity.onBackPressed();
		// Later finishes without marking the app as rated, so the next launch shows the prompt
		// again.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		assertTrue(activity.isFinishing());
		assertFalse(UserSettings.getAppRated(app));

		activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
		activity.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Never marks the app as rated but, unlike Rate, opens no store page.
		click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(activity.isFinishing());
		assertTrue(UserSettings.getAppRated(app));
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
		activity.onBackPressed();
		// Once rated, back finishes at once and no new dialog is built, so the latest dialog is
		// still the one from before.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Even with this package installed, setup neither turns the promo on nor shows a toast.
	 */
	@Test
	public void promoStaysOffOutsideItsDates() {
		PackageInfo turbo = new PackageInfo();
		turbo.packageName = "com.appturbo.appoftheday2015";
		turbo.applicationInfo = new ApplicationInfo();
		turbo.applicationInfo.packageName = turbo.packageName;
		shadowOf(app.getPackageManager()).installPackage(turbo);

		Robolectric.buildActivity(XcpuSettingsActivity.class).setup();
		assertFalse(UserSettings.getPromoVersion(app));
		assertNull(ShadowToast.getLatestToast());
	}
}
