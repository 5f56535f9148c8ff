/*
 * Robolectric tests for the CPU home-screen widget, driving WidgetProviderCpu's onReceive and
 * onDisabled directly instead of through broadcasts. setUp places one widget with size options and
 * sends its update. The tests then read the cached WidgetParams, the bitmap put into the widget's
 * ImageView and the started services and activities. Refresh timers live in the WidgetTimers
 * singleton and the size cache in the ParamsCache singleton, so tearDown stops the provider's
 * timer and resets the static activityOnTop flag.
 */
package com.selnenia.widgets.real;

import static com.selnenia.TestViews.idleUntil;
import static com.selnenia.TestViews.nextSecond;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
	/**
	 * Calls go straight to onReceive on this instance; the same instance is the key for stopping
	 * its refresh in tearDown.
	 */
	private final WidgetProviderCpu provider = new WidgetProviderCpu();
	private int widgetId;

	/** A CPU widget of 100 x 70 dp up to 110 x 80 dp on the home screen, and the update the launcher sends for it. */
	@Before
	public void setUp() {
		widgetId = shadowOf(widgets).createWidget(WidgetProviderCpu.class, R.layout.widget_layout_cpu);
		widgets.updateAppWidgetOptions(widgetId, size(100, 70, 110, 80));
		// Cleared so the first started service seen by a test is the one the update starts.
		shadowOf(app).clearStartedServices();
		update(widgetId);
	}

	/**
	 * The update names only the given widget id, as the launcher's update does for one widget.
	 */
	private void update(int id) {
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
	}

	@After
	public void tearDown() {
		// The timer singleton outlives the test, so a refresh left running would keep drawing into
		// later tests.
		WidgetTimers.getInstance().stopRefreshing(provider);
		XcpuSettingsActivity.activityOnTop = false;
	}

	private static Bundle size(int minWidthDp, int minHeightDp, int maxWidthDp, int maxHeightDp) {
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidthDp);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeightDp);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidthDp);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeightDp);
		return options;
	}

	/**
	 * Null until the refresh thread has put a bitmap into the image view, which is why tests idle
	 * on it.
	 */
	private Bitmap shown() {
		ImageView image = (ImageView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widgetImageCpu);
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	@Test
	public void anUpdateCachesTheSizeAndDrawsTheGaugeEverySecond() throws Exception {
		assertEquals(PhoneStatsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, UserSettings.getHomeEnabledCpu(app));
		WidgetParams params = ParamsCache.getInstance().get(widgetId, WidgetProviderCpu.class);
		// The cached size is the maximum from the options, 110 × 80 dp, not the minimum.
		assertEquals(110, params.getWidgetWidth());
		assertEquals(80, params.getWidgetHeight());

		idleUntil(() -> shown() != null);
		Bitmap first = shown();
		// The gauge is drawn square: for the cached 110 × 80 the bitmap is 80 × 80, the smaller
		// side.
		assertEquals(80, first.getWidth());
		assertEquals(80, first.getHeight());
		nextSecond();
		// Each tick draws a new bitmap object, so a different reference a second later proves the
		// refresh is running.
		assertNotSame(first, shown());

		// The update for a second widget names only that one; the first stays cached, and a tick
		// that is walking the cache meanwhile goes on.
		int second = shadowOf(widgets).createWidget(WidgetProviderCpu.class, R.layout.widget_layout_cpu);
		Iterator<WidgetParams> tick = ParamsCache.getInstance().getValues(WidgetProviderCpu.class).iterator();
		update(second);
		// Taking the next entry after the update must not fail, so the update leaves the cache's
		// values open to a running iteration.
		tick.next();
		assertEquals(2, UserSettings.getHomeEnabledCpu(app));
		assertEquals(110, ParamsCache.getInstance().get(widgetId, WidgetProviderCpu.class).getWidgetWidth());
		assertNotNull(ParamsCache.getInstance().get(second, WidgetProviderCpu.class));
	}

	@Test
	public void aTapOpensTheMainScreenUnlessItIsOnTop() throws Exception {
		// The refresh thread applies the bitmap before the tap's intent: wait for the latter.
		idleUntil(() -> shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widgetImageCpu).hasOnClickListeners());
		shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widgetImageCpu).performClick();
		// The activity starts asynchronously, so the test peeks until it is there before taking
		// it.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(XcpuSettingsActivity.class.getName(), opened.getComponent().getClassName());

		XcpuSettingsActivity.activityOnTop = true;
		provider.onReceive(app, new Intent(WidgetProvider.WIDGET_CLICKED));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void optionsAndTouchWizResizesChangeTheCachedSize() {
		provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size(150, 120, 200, 150)));
		WidgetParams params = ParamsCache.getInstance().get(widgetId, WidgetProviderCpu.class);
		// Options change the cache to the new maximum, 200 × 150.
		assertEquals(200, params.getWidgetWidth());
		assertEquals(150, params.getWidgetHeight());

		provider.onReceive(app, new Intent("com.sec.android.widgetapp.APPWIDGET_RESIZE")
				.putExtra("widgetId", widgetId).putExtra("widgetspanx", 2).putExtra("widgetspany", 3));
		// The same params object is changed in place: 2 × 74 = 148 and 3 × 74 = 222, 74 dp per
		// span cell.
		assertEquals(148, params.getWidgetWidth());
		assertEquals(222, params.getWidgetHeight());
	}

	@Test
	public void screenOffStopsTheRefreshAndScreenOnStartsIt() throws Exception {
		// The screen's broadcasts reach the widgets through the running stats service.
		ServiceController<PhoneStatsService> stats = Robolectric.buildService(PhoneStatsService.class).create();
		idleUntil(() -> shown() != null);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		nextSecond();
		Bitmap stopped = shown();
		nextSecond();
		// The same bitmap reference two seconds apart shows that no tick drew after screen off.
		assertSame(stopped, shown());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idleUntil(() -> shown() != stopped);
		stats.destroy();
	}

	@Test
	public void theLastWidgetRemovedStopsTheRefresh() throws Exception {
		// Two widgets were counted at the last update; both are removed.
		UserSettings.setHomeEnabledCpu(app, 2);
		idleUntil(() -> shown() != null);
		provider.onDisabled(app);
		assertEquals(0, UserSettings.getHomeEnabledCpu(app));
		nextSecond();
		Bitmap stopped = shown();
		nextSecond();
		assertSame(stopped, shown());
	}
}
