/*
 * Checks the per-widget settings dialogs opened from the main screen's circle buttons: their rows,
 * the enable switch with its usage-access and premium gates, the size bar, the temperature units,
 * OK and cancel, and the colour picker. Dialog rows are reached through the dialog's ListView,
 * binding a fresh row with getView for each access so the control reflects the current settings.
 * Results are read back from UserSettings, from the services Robolectric records as started or
 * stopped, and from what the main screen's views draw. setUp clears the services started during
 * activity setup, so the queues hold only what a test itself caused.
 */
package com.selnenia.ui.widgets.config_dialogs;

import static com.selnenia.TestViews.button;
import static com.selnenia.TestViews.click;
import static com.selnenia.TestViews.drawnTexts;
import static com.selnenia.TestViews.find;
import static com.selnenia.TestViews.rowLabels;
import static com.selnenia.TestViews.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.ui.colorpicker.ColorPickerButtonCpuValue;
import com.selnenia.ui.colorpicker.ColorPickerDialog;
import com.selnenia.ui.stats_panel.ThermWidgetStatsView;
import com.selnenia.ui.widgets.buttons.BatWidgetButton;
import com.selnenia.ui.widgets.buttons.CircleWidgetButton;
import com.selnenia.ui.widgets.buttons.CpuWidgetButton;
import com.selnenia.ui.widgets.buttons.RamWidgetButton;
import com.selnenia.ui.widgets.buttons.TempWidgetButton;
import com.selnenia.ui.widgets.overlay.WidgetOverlayServiceCpu;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private XcpuSettingsActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(XcpuSettingsActivity.class).setup().get();
		shadowOf(app).clearStartedServices();
	}

	@After
	public void tearDown() {
		XcpuSettingsActivity.activityOnTop = false;
	}

	/** Clicks the main screen's widget button and returns the settings dialog it opened. */
	private Dialog open(Class<? extends CircleWidgetButton> button) {
		// The dialog is read as the latest one shown, so a button that opens none yields whatever
		// dialog was shown before.
		click(find(activity.getWindow().getDecorView(), button).get(0));
		return ShadowDialog.getLatestDialog();
	}

	private ListView rows(Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), ListView.class).get(0);
	}

	/** The control of a row, as the list binds it now. */
	private View control(Dialog dialog, int row) {
		ListView rows = rows(dialog);
		// A null convertView makes the adapter bind a new row, so a control fetched after a change
		// shows the stored state, not a stale one.
		return ((ViewGroup) rows.getAdapter().getView(row, null, rows).findViewById(R.id.rightContent)).getChildAt(0);
	}

	@Test
	public void eachWidgetButtonOpensItsSettings() {
		// Every widget has these six rows; the temperature widget inserts its units row second,
		// shifting the rest down by one.
		List<String> expected = List.of("Enable widget", "Text colour", "Circle colour", "Progress colour", "Background colour", "Size");
		Dialog cpu = open(CpuWidgetButton.class);
		assertTrue(cpu instanceof WidgetConfigDialogCpu && cpu.isShowing());
		assertEquals(expected, rowLabels(rows(cpu)));
		assertTrue(open(RamWidgetButton.class) instanceof WidgetConfigDialogRam);
		assertTrue(open(BatWidgetButton.class) instanceof WidgetConfigDialogBat);
		Dialog tmp = open(TempWidgetButton.class);
		assertTrue(tmp instanceof WidgetConfigDialogTmp);
		assertEquals(List.of("Enable widget", "°C / °F", "Text colour", "Circle colour", "Progress colour", "Background colour", "Size"),
				rowLabels(rows(tmp)));
	}

	@Test
	public void enableSwitchStartsAndStopsTheOverlay() {
		Dialog cpu = open(CpuWidgetButton.class);
		// A single down event toggles the switch: it enables the widget and starts its overlay
		// service.
		touch(control(cpu, 0), MotionEvent.ACTION_DOWN, 5, 5);
		assertTrue(UserSettings.getWidgetCpuEnabled(app));
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The control is fetched again so this touch acts on the row as now bound; it disables the
		// widget and stops the same service.
		touch(control(cpu, 0), MotionEvent.ACTION_DOWN, 5, 5);
		assertFalse(UserSettings.getWidgetCpuEnabled(app));
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void withoutUsageAccessTheSwitchAsksForIt() {
		// With the usage-stats operation ignored, the switch shows a prompt instead of enabling
		// the widget or starting a service.
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
				.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		touch(control(open(CpuWidgetButton.class), 0), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals("Usage access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(UserSettings.getWidgetCpuEnabled(app));
		assertNull(shadowOf(app).getNextStartedService());

		// The prompt's positive button opens the system usage access screen.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
		assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aFreeUserMayTurnOnOneWidgetOnly() {
		// With the CPU widget already on, a free user's switch for the RAM widget opens the
		// premium dialog and changes nothing.
		UserSettings.setWidgetCpuEnabled(app, true);
		touch(control(open(RamWidgetButton.class), 0), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals("Premium", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(UserSettings.getWidgetRamEnabled(app));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void sizeBarStoresTheSizeNeverUnder10dp() {
		// Row 5 is Size, the last row in the battery dialog.
		SeekBar size = (SeekBar) control(open(BatWidgetButton.class), 5);
		size.setProgress(3);
		// Progress 3 is under the 10 dp floor, so the stored size is 10 × density pixels, e.g. 20
		// at density 2.
		assertEquals((int) (10 * app.getResources().getDisplayMetrics().density), UserSettings.getWidgetBatSize(app));
		size.setProgress(200);
		// At or above the floor the progress is stored as it is.
		assertEquals(200, UserSettings.getWidgetBatSize(app));
	}

	@Test
	public void unitsSwitchFlipsBetweenCelsiusAndFahrenheit() {
		UserSettings.setWidgetTmpEnabled(app, true);
		Dialog tmp = open(TempWidgetButton.class);
		// Row 1 is the units switch here; one touch sets units 1, and the main screen at once
		// draws °F, with no refresh tick in between.
		touch(control(tmp, 1), MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(1, UserSettings.getThermUnits(app));
		View screen = activity.getWindow().getDecorView();
		assertTrue(drawnTexts(find(screen, TempWidgetButton.class).get(0)).get(1).endsWith("°F"));
		assertTrue(drawnTexts(find(screen, ThermWidgetStatsView.class).get(0)).get(0).endsWith("°F"));

		touch(control(tmp, 1), MotionEvent.ACTION_DOWN, 5, 5);
		// A second touch sets units back to 0, which draws °C.
		assertEquals(0, UserSettings.getThermUnits(app));
		assertTrue(drawnTexts(find(screen, TempWidgetButton.class).get(0)).get(1).endsWith("°C"));
	}

	@Test
	public void okAndCancelRestartARunningOverlayAndAskForAnAd() {
		UserSettings.setWidgetCpuEnabled(app, true);
		Dialog cpu = open(CpuWidgetButton.class);
		// OK closes the dialog and, since the overlay is on, stops and then starts its service,
		// logging exactly one interstitial request under the Ads tag.
		click(button(cpu, app.getString(R.string.btn_ok)));
		assertFalse(cpu.isShowing());
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.startsWith("interstitial requested")).count());

		cpu = open(CpuWidgetButton.class);
		cpu.cancel();
		// Idled because the cancel handling runs through the main looper; cancel too restarts the
		// running overlay.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cpu.isShowing());
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(WidgetOverlayServiceCpu.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void colourPickerStoresTheChosenColourOnOkOnly() {
		Dialog cpu = open(CpuWidgetButton.class);
		// Row 1 is the text colour, whose swatch opens a ColorPickerDialog.
		click(control(cpu, 1));
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker instanceof ColorPickerDialog);
		List<SeekBar> bars = find(picker.getWindow().getDecorView(), SeekBar.class);
		int stored = UserSettings.getWidgetCpuValueColor(app);
		float[] hsv = new float[3];
		Color.colorToHSV(stored, hsv);
		// The third bar holds the stored colour's HSV value as a percentage, e.g. 0.5 shows as 50.
		assertEquals(Math.round(hsv[2] * 100), bars.get(2).getProgress());
		assertEquals(View.VISIBLE, ((View) bars.get(3).getParent()).getVisibility());
		// The fourth bar is shown and holds the stored alpha, 0 to 255.
		assertEquals(Color.alpha(stored), bars.get(3).getProgress());

		bars.get(0).setProgress(120);
		bars.get(1).setProgress(100);
		bars.get(2).setProgress(100);
		bars.get(3).setProgress(128);
		click(button(picker, app.getString(R.string.btn_ok)));
		assertFalse(picker.isShowing());
		// Hue 120 with full saturation and value is pure green, 0x00ff00, and alpha 128 is 0x80,
		// together 0x8000ff00.
		assertEquals(0x8000ff00, UserSettings.getWidgetCpuValueColor(app));

		// The row's swatch shows the new colour, translucent over the checkerboard.
		ColorPickerButtonCpuValue swatch = (ColorPickerButtonCpuValue) control(cpu, 1);
		int side = UiUtils.getSettingsRowHeight(app);
		// Measured and laid out as a square of one settings row's height, so the swatch's child
		// has a real position and size to sample.
		swatch.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
		swatch.layout(0, 0, side, side);
		Bitmap drawn = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		swatch.draw(new Canvas(drawn));
		View square = swatch.getChildAt(0);
		int light = drawn.getPixel(square.getLeft() + 3, square.getTop() + 3);
		// The second sample is a quarter of the square's width to the right of the first, on the
		// same row; the samples must differ yet both lean green.
		int dark = drawn.getPixel(square.getLeft() + 3 + square.getWidth() / 4, square.getTop() + 3);
		assertTrue(Color.green(light) > Color.red(light) && Color.green(dark) > Color.red(dark));
		assertTrue(light != dark);

		click(control(cpu, 1));
		picker = ShadowDialog.getLatestDialog();
		find(picker.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(240);
		// Cancel discards the hue moved to 240, leaving the colour stored by OK.
		click(button(picker, app.getString(R.string.btn_cancel)));
		assertFalse(picker.isShowing());
		assertEquals(0x8000ff00, UserSettings.getWidgetCpuValueColor(app));
	}
}
