/*
 * Keeps the colour in three forms that must stay in step: the hsv array and alpha that the bars
 * edit, and the packed colour built from them. Each bar change goes through onProgressChanged,
 * which rebuilds the packed colour and redraws the preview; OK passes that packed colour to the
 * callback, and Cancel only closes. setAlphaSliderVisible works only once the constructor has
 * built the bars.
 */
package com.selnenia.ui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnenia.ui.widgets.config_dialogs.DialogTitleBar;
import com.selnenia.utils.UiUtils;
import com.selnenia.widgets.R;

/**
 * Colour picker in the style of the settings dialogs: a preview of the colour over the alpha
 * pattern, hue, saturation and brightness bars, an opacity bar shown by setAlphaSliderVisible,
 * and Cancel and OK. OK hands the colour to the callback.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

	private IColorDialogCallback callback;
	/** Hue 0..360, saturation and brightness 0..1; only the bar that moves changes its part. */
	private float[] hsv = new float[3];
	private int alpha;
	/**
	 * The colour the preview paints and OK returns; it stays exactly the colour passed in until a
	 * bar moves, so OK with no change gives that value back unrounded.
	 */
	private int color;
	private SeekBar hueBar;
	private SeekBar saturationBar;
	private SeekBar brightnessBar;
	private SeekBar alphaBar;
	private View preview;

	public ColorPickerDialog(Context context, int color, IColorDialogCallback callback) {
		super(context);
		this.callback = callback;
		this.color = color;
		this.alpha = Color.alpha(color);
		Color.colorToHSV(color, hsv);

		// requestFeature has to come before setContentView at the end of the constructor, or the
		// window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		int rowHeight = UiUtils.getSettingsRowHeight(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		content.addView(new DialogTitleBar(context, (int) (UiUtils.screenWidth(context) * 0.8D), UiUtils.menuBarHeight(context),
				context.getResources().getString(R.string.color_picker_title)),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.menuBarHeight(context)));

		// Squares a quarter of the row high make the pattern four squares tall; with a 160 px row
		// the squares are 40 px. Its width is the whole screen, so it covers any preview no wider
		// than that.
		final AlphaPatternDrawable pattern = new AlphaPatternDrawable(UiUtils.screenWidth(context), rowHeight, rowHeight / 4);
		preview = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				pattern.draw(canvas);
				// drawColor blends source-over by default, so a translucent colour lets the
				// squares show through.
				canvas.drawColor(ColorPickerDialog.this.color);
			}
		};
		content.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

		// The bars hold hue in whole degrees and saturation and brightness in hundredths, so
		// moving a bar rounds its part: a saturation of 0.503 seeds 50 and comes back as 0.5.
		hueBar = addBar(content, R.string.color_picker_hue, 360, Math.round(hsv[0]));
		saturationBar = addBar(content, R.string.color_picker_saturation, 100, Math.round(hsv[1] * 100));
		brightnessBar = addBar(content, R.string.color_picker_brightness, 100, Math.round(hsv[2] * 100));
		// Seeded from the given colour even while hidden, so a hidden bar keeps the colour's own
		// opacity in every result.
		alphaBar = addBar(content, R.string.color_picker_alpha, 255, alpha);
		setAlphaSliderVisible(false);

		LinearLayout buttons = new LinearLayout(context);
		buttons.addView(createButton(context, R.string.btn_cancel, false), new LinearLayout.LayoutParams(0, rowHeight, 1));
		buttons.addView(createButton(context, R.string.btn_ok, true), new LinearLayout.LayoutParams(0, rowHeight, 1));
		content.addView(buttons);

		setContentView(content);
	}

	/**
	 * Hides or shows the whole row, label and bar, through the bar's parent.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		((View) alphaBar.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** A row of a label and a bar; the listener comes after the seed so that seeding changes nothing. */
	private SeekBar addBar(LinearLayout content, int labelId, int max, int progress) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(getContext());
		label.setText(labelId);
		label.setTextColor(UiUtils.CIRCLE_WIDGET_LABEL_COLOR);
		row.addView(label);

		// Inflated against row without attaching, so the layout's own parameters are kept when
		// addView adds it below.
		SeekBar bar = (SeekBar) LayoutInflater.from(getContext()).inflate(R.layout.green_seekbar, row, false);
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		row.addView(bar);
		content.addView(row);
		return bar;
	}

	private Button createButton(Context context, int textId, final boolean ok) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(Color.rgb(0, 149, 135));
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ok) {
					callback.onColorSelected(color);
				}
				dismiss();
			}
		});
		return button;
	}

	/**
	 * Runs for user drags and for any later setProgress call, since fromUser is not checked.
	 * Example: the brightness bar moved to 40 sets hsv[2] to 0.4, then the colour is rebuilt with
	 * the current alpha.
	 */
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (bar == hueBar) {
			hsv[0] = progress;
		} else if (bar == saturationBar) {
			hsv[1] = progress / 100f;
		} else if (bar == brightnessBar) {
			hsv[2] = progress / 100f;
		} else if (bar == alphaBar) {
			alpha = progress;
		}
		color = Color.HSVToColor(alpha, hsv);
		preview.invalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
