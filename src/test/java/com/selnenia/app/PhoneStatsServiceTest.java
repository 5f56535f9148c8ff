/*
 * Drives PhoneStatsService under Robolectric and reads what it computes through its static
 * getters. A battery state is made sticky before the service is created; later states arrive as
 * plain broadcasts that reach the service only once the main looper is idled. Time between
 * readings comes from ShadowSystemClock, and the graph data and status text are checked against
 * the rates these readings imply. CPU parsing is fed stat lines directly, with no running service.
 */
package com.selnenia.app;

import static com.selnenia.TestViews.battery;
import static com.selnenia.TestViews.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.selnenia.battery.GraphData;
import com.selnenia.widgets.real.WidgetProvider;
import com.selnenia.widgets.real.WidgetProviderBat;
import com.selnenia.widgets.real.WidgetProviderCpu;
import com.selnenia.widgets.real.WidgetProviderRam;
import com.selnenia.widgets.real.WidgetProviderTmp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the service's System.currentTimeMillis follows the test's clock.
@Config(instrumentedPackages = "com.selnenia.app")
public class PhoneStatsServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PhoneStatsService> service;

	/**
	 * The state is made sticky before create, so it is already there when the service is created;
	 * the first test reads the level right after this call without idling the looper.
	 */
	private void start(Intent battery) {
		app.sendStickyBroadcast(battery);
		service = Robolectric.buildService(PhoneStatsService.class).create();
	}

	@After
	public void tearDown() {
		// The CPU test builds its own service into a local and never sets this field, so the field
		// can still be null here.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void batteryIntentsGiveLevelPlugStateAndTemperature() {
		start(battery(76, BatteryManager.BATTERY_PLUGGED_USB, 312));
		// 312 tenths of a degree gives 31.2 °C, and 31.2 × 1.8 + 32 = 88.16; the zero delta means
		// the Fahrenheit getter yields 88.2, one decimal.
		assertEquals(76, PhoneStatsService.getCurrentBattery());
		assertTrue(PhoneStatsService.getBatteryPlugged());
		assertEquals(31.2f, PhoneStatsService.getCurrentTemperatureC(), 0f);
		assertEquals(88.2f, PhoneStatsService.getCurrentTemperatureF(), 0f);

		// Level 50 on a scale of 200 is 25%, plugged 0 means unplugged, and 367 tenths gives 36.7
		// °C, which is 98.06 °F, expected as 98.1.
		app.sendBroadcast(battery(0, 0, 0).putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 367));
		shadowOf(app.getMainLooper()).idle();
		assertEquals(25, PhoneStatsService.getCurrentBattery());
		assertFalse(PhoneStatsService.getBatteryPlugged());
		assertEquals(36.7f, PhoneStatsService.getCurrentTemperatureC(), 0f);
		assertEquals(98.1f, PhoneStatsService.getCurrentTemperatureF(), 0f);
	}

	@Test
	public void ramIsTheShareOfMemoryInUse() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4000;
		memory.availMem = 1000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		start(battery(50, 0, 300));
		// Total 4000 with 1000 available leaves 3000 in use, 75%; the value is polled because it
		// is not yet set when create returns.
		idleUntil(() -> PhoneStatsService.getCurrentRam() == 75);
	}

	@Test
	public void cpuIsTheBusyShareBetweenTwoReadings() {
		PhoneStatsService stats = Robolectric.buildService(PhoneStatsService.class).get();
		stats.onCpuStat("cpu  100 0 100 700 100 0 0 0 0 0");
		// 400 more in all, of which 100 idle and 100 iowait: half of it busy.
		stats.onCpuStat("cpu  200 0 200 800 200 0 0 0 0 0");
		assertEquals(50, PhoneStatsService.getCurrentCpu());
		stats.onCpuStat("cpu  200 0 200 1100 300 0 0 0 0 0");
		// Against the previous line the total grows by 400 again, but idle grows by 300 and iowait
		// by 100, so nothing counts as busy.
		assertEquals(0, PhoneStatsService.getCurrentCpu());
	}

	@Test
	public void chargingEstimatesTheTimeToFull() {
		// From 50% to 60% in ten minutes is 1% a minute, so the remaining 40% takes 40 minutes,
		// which is also where the graph now ends.
		start(battery(50, BatteryManager.BATTERY_PLUGGED_AC, 300));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		app.sendBroadcast(battery(60, BatteryManager.BATTERY_PLUGGED_AC, 300));
		shadowOf(app.getMainLooper()).idle();

		GraphData data = PhoneStatsService.getGraphData();
		assertEquals(Duration.ofMinutes(40).toMillis(), data.getEstimationEndDate() - data.getEndDate());
		assertEquals(data.getEstimationEndDate(), data.getGraphEndDate());
		// The graph starts at the first reading, ten minutes before the latest one.
		assertEquals(data.getEndDate() - Duration.ofMinutes(10).toMillis(), data.getStartDate());
		assertEquals(3, data.getPoints().size());
		assertTrue(data.getIsCharging());
		assertEquals("Fully charged in 40 min", PhoneStatsService.getBatteryStatusText(app));
	}

	@Test
	public void dischargingEstimatesTheTimeToEmpty() {
		// From 80% to 70% in thirty minutes is one percent every three minutes; 70% left gives 210
		// minutes, shown as 3 hour 30 min.
		start(battery(80, 0, 300));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
		app.sendBroadcast(battery(70, 0, 300));
		shadowOf(app.getMainLooper()).idle();

		GraphData data = PhoneStatsService.getGraphData();
		assertEquals(Duration.ofMinutes(210).toMillis(), data.getEstimationEndDate() - data.getEndDate());
		assertFalse(data.getIsCharging());
		assertEquals("Discharged in 3 hour 30 min", PhoneStatsService.getBatteryStatusText(app));

		ShadowSystemClock.advanceBy(Duration.ofHours(25));
		app.sendBroadcast(battery(60, 0, 300));
		shadowOf(app.getMainLooper()).idle();
		// The text matches the rate from the 80% reading: 20% over 25 h 30 min is 76.5 min per
		// percent, and 60% left gives 4590 min, 3 days 4 hours 30 min.
		assertEquals("Discharged in 3 day 4 hour 30 min", PhoneStatsService.getBatteryStatusText(app));
		// Points older than a day are dropped.
		assertEquals(2, PhoneStatsService.getGraphData().getPoints().size());
	}

	@Test
	public void noEstimateWhileTheLevelMovesAgainstThePlugState() {
		// Plugged in while the level falls from 50% to 45%, so there is no estimate: -1, a graph
		// ending at the last reading and an empty status text.
		start(battery(50, BatteryManager.BATTERY_PLUGGED_AC, 300));
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		app.sendBroadcast(battery(45, BatteryManager.BATTERY_PLUGGED_AC, 300));
		shadowOf(app.getMainLooper()).idle();

		GraphData data = PhoneStatsService.getGraphData();
		assertEquals(-1, data.getEstimationEndDate());
		assertEquals(data.getEndDate(), data.getGraphEndDate());
		assertEquals("", PhoneStatsService.getBatteryStatusText(app));
	}

	@Test
	public void screenOffReachesTheHomeWidgetProviders() {
		start(battery(50, 0, 300));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(app.getMainLooper()).idle();

		List<String> providers = new ArrayList<String>();
		// Each forwarded SCREEN_OFF is addressed to a provider by component, which is how the
		// expected list and its order are read off.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (WidgetProvider.SCREEN_OFF.equals(sent.getAction())) {
				providers.add(sent.getComponent().getClassName());
			}
		}
		assertEquals(List.of(WidgetProviderCpu.class.getName(), WidgetProviderRam.class.getName(),
				WidgetProviderBat.class.getName(), WidgetProviderTmp.class.getName()), providers);
	}
}
