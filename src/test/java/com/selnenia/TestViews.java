package com.selnenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selnenia.widgets.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests share: finding views, reading what they show and draw, touches, waiting, battery states. */
public final class TestViews {

	private TestViews() {}

	/** Every view of the given type under root, in tree order. */
	public static <T> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The labels (R.id.txtLabel) of a list's rows, as its adapter binds them. */
	public static List<String> rowLabels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtLabel)).getText().toString());
		}
		return labels;
	}

	/** The dialog's button that reads text. */
	public static Button button(Dialog dialog, String text) {
		for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
			if (text.contentEquals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The texts that the view draws. */
	public static List<String> drawnTexts(View view) {
		return new ArrayList<String>(drawnTextSizes(view).keySet());
	}

	/** The texts that the view draws, each with its text size. */
	public static Map<String, Float> drawnTextSizes(View view) {
		final Map<String, Float> texts = new LinkedHashMap<String, Float>();
		view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, paint.getTextSize());
			}
		});
		return texts;
	}

	/** A click, and what it posted to the main looper. */
	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean touch(View view, int action, float x, float y) {
		return view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int tries = 0; !condition.call(); tries++) {
			assertTrue("timed out", tries < 100);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the one-second refresh tick once more and runs what it posted. */
	public static void nextSecond() throws InterruptedException {
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An ACTION_BATTERY_CHANGED of a level in percent, a plugged state and tenths of a degree. */
	public static Intent battery(int level, int plugged, int tenthsC) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsC);
	}
}
