package com.selnenia.app;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.IBinder;

import com.selnenia.battery.BatteryInfo;
import com.selnenia.battery.GraphData;
import com.selnenia.widgets.R;
import com.selnenia.widgets.real.WidgetProvider;
import com.selnenia.widgets.real.WidgetProviderBat;
import com.selnenia.widgets.real.WidgetProviderCpu;
import com.selnenia.widgets.real.WidgetProviderRam;
import com.selnenia.widgets.real.WidgetProviderTmp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Measures the phone while it runs: CPU and RAM every second, the battery on each change, and the
 * battery history for the graph. Every gauge reads the results through the static getters. It
 * also hands screen on and off on to the home-screen widgets, which only a registered receiver
 * hears.
 */
public class PhoneStatsService extends Service {

	/** How long the battery history is kept: the last 24 hours. */
	protected static final long HISTORY_MS = 24L * 60 * 60 * 1000;
	private static final Class<?>[] WIDGET_PROVIDERS = { WidgetProviderCpu.class, WidgetProviderRam.class,
			WidgetProviderBat.class, WidgetProviderTmp.class };

	private static volatile int currentCpu = 0;
	private static volatile int currentRam = 0;
	private static volatile int currentBattery = 0;
	private static volatile boolean batteryPlugged = false;
	private static volatile float currentTemperatureC = 0f;
	private static volatile float currentTemperatureF = 0f;
	/** A point each time the level changes. */
	private static final Vector<BatteryInfo> history = new Vector<BatteryInfo>();
	/** When the plugged state last changed, and the level then; -1 before the first reading. */
	private static volatile long stateSinceDate = -1;
	private static volatile int stateSinceLevel = 0;

	private Timer timer;
	/** The last /proc/stat reading: total and not busy (idle and iowait) CPU time. */
	private long[] lastCpuTimes;
	private BroadcastReceiver batteryReceiver;
	private BroadcastReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		history.clear();
		stateSinceDate = -1;

		batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onBatteryChanged(intent);
			}
		};
		// The battery state is sticky, so the current one comes back at once.
		Intent battery = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			onBatteryChanged(battery);
		}

		screenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = Intent.ACTION_SCREEN_ON.equals(intent.getAction()) ? WidgetProvider.SCREEN_ON : WidgetProvider.SCREEN_OFF;
				for (Class<?> provider : WIDGET_PROVIDERS) {
					sendBroadcast(new Intent(context, provider).setAction(action));
				}
			}
		};
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				onCpuStat(readCpuStat());
				measureRam();
			}
		}, 0, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(screenReceiver);
	}

	/** The first line of /proc/stat, the whole CPU's times; null when it can't be read. */
	private String readCpuStat() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
			try {
				return reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Takes a "cpu user nice system idle iowait irq softirq ..." line. The CPU load is the busy
	 * share of the time since the previous line.
	 */
	void onCpuStat(String statLine) {
		if (statLine == null) {
			return;
		}
		String[] fields = statLine.trim().split("\\s+");
		long total = 0;
		for (int i = 1; i < fields.length; i++) {
			total += Long.parseLong(fields[i]);
		}
		long notBusy = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
		if (lastCpuTimes != null && total > lastCpuTimes[0]) {
			long elapsed = total - lastCpuTimes[0];
			currentCpu = (int) ((elapsed - (notBusy - lastCpuTimes[1])) * 100 / elapsed);
		}
		lastCpuTimes = new long[] { total, notBusy };
	}

	private void measureRam() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		if (memoryInfo.totalMem > 0) {
			currentRam = (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
		}
	}

	private static void onBatteryChanged(Intent intent) {
		long now = System.currentTimeMillis();
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		// The temperature comes in tenths of a degree Celsius; both units keep one decimal.
		int tenthsC = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		currentTemperatureC = tenthsC / 10f;
		currentTemperatureF = Math.round(tenthsC * 9 / 5f + 320) / 10f;

		if (stateSinceDate == -1 || plugged != batteryPlugged) {
			stateSinceDate = now;
			stateSinceLevel = level;
		}
		if (history.isEmpty() || history.lastElement().getLevel() != level) {
			history.add(new BatteryInfo(now, level));
			while (history.firstElement().getTimeStamp() < now - HISTORY_MS) {
				history.remove(0);
			}
		}
		currentBattery = level;
		batteryPlugged = plugged;
	}

	/**
	 * The ms left to 100 % while plugged, or to 0 % while not, at the rate the level has moved
	 * since the plugged state last changed; -1 when it has not moved that way.
	 */
	private static long getTimeLeft() {
		if (history.isEmpty()) {
			return -1;
		}
		BatteryInfo last = history.lastElement();
		int moved = last.getLevel() - stateSinceLevel;
		long elapsed = last.getTimeStamp() - stateSinceDate;
		if (elapsed <= 0 || (batteryPlugged ? moved <= 0 : moved >= 0)) {
			return -1;
		}
		int remaining = batteryPlugged ? 100 - last.getLevel() : last.getLevel();
		return remaining * elapsed / Math.abs(moved);
	}

	public static int getCurrentCpu() {
		return currentCpu;
	}

	public static int getCurrentRam() {
		return currentRam;
	}

	public static int getCurrentBattery() {
		return currentBattery;
	}

	public static boolean getBatteryPlugged() {
		return batteryPlugged;
	}

	public static float getCurrentTemperatureC() {
		return currentTemperatureC;
	}

	public static float getCurrentTemperatureF() {
		return currentTemperatureF;
	}

	/** The history and the current level now, with the estimate when there is one. */
	public static GraphData getGraphData() {
		long now = System.currentTimeMillis();
		Vector<BatteryInfo> points = new Vector<BatteryInfo>(history);
		points.add(new BatteryInfo(now, currentBattery));
		long timeLeft = getTimeLeft();

		GraphData graphData = new GraphData();
		graphData.setPoints(points);
		graphData.setStartDate(points.firstElement().getTimeStamp());
		graphData.setEndDate(now);
		graphData.setCurrentChargeLevel(currentBattery);
		graphData.setIsCharging(batteryPlugged);
		graphData.setEstimationDate(timeLeft == -1 ? -1 : now + timeLeft);
		graphData.setGraphEndDate(timeLeft == -1 ? now : now + timeLeft);
		return graphData;
	}

	/** "Fully charged in" or "Discharged in" and the time left in days, hours and minutes. */
	public static String getBatteryStatusText(Context context) {
		long timeLeft = getTimeLeft();
		if (timeLeft == -1) {
			return "";
		}
		Resources res = context.getResources();
		long minutes = timeLeft / 60000;
		String text = res.getString(batteryPlugged ? R.string.graph_status_fully_charged_in : R.string.graph_status_discharged_in);
		if (minutes >= 24 * 60) {
			text += " " + minutes / (24 * 60) + res.getString(R.string.day);
		}
		if (minutes % (24 * 60) >= 60) {
			text += " " + minutes % (24 * 60) / 60 + res.getString(R.string.hour);
		}
		return text + " " + minutes % 60 + res.getString(R.string.minute);
	}
}
