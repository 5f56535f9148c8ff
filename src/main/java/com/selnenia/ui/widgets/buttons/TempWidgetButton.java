/*
 * Draws the temperature gauge on the circular widget base, using the temperature-enabled setting
 * for colors just like the other gauges. The thermometer-units setting, where 0 means Celsius,
 * picks both the text and the scale. The text shows the raw temperature with a degree unit. The
 * arc is that temperature mapped onto a fixed range and clamped to 0 to 100 percent. A click opens
 * the temperature config dialog.
 */
package com.selnenia.ui.widgets.buttons;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.ui.widgets.config_dialogs.WidgetConfigDialogTmp;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class TempWidgetButton extends CircleWidgetButton {

	public TempWidgetButton(Activity context, int sizePx) {
		
		super(context, sizePx);
	}
	
	@Override
	public void onClick(View v) {
		WidgetConfigDialogTmp dialog = new WidgetConfigDialogTmp(context);
		dialog.show();
	}
	
	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetTmpEnabled(context) ? UserSettings.getWidgetTmpValueColor(context) : Color.GRAY;
	}
	
	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetTmpEnabled(context) ? UserSettings.getWidgetTmpBgColor(context) : Color.TRANSPARENT;
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetTmpEnabled(context) ? UserSettings.getWidgetTmpThinColor(context) : Color.LTGRAY;
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetTmpEnabled(context) ? UserSettings.getWidgetTmpThickColor(context) : Color.LTGRAY;
	}
	
	
	@Override
	protected String getLabelText() {
		return context.getResources().getString(R.string.widget_label_tmp);
	}
	
	@Override
	protected String getValueText() {
		if (!isWidgetEnabled()) {
			// Preview text shown while disabled. It is chosen independently of the preview percent
			// returned below.
			return UserSettings.getThermUnits(context) == 0 ? "42.0\u00B0C" : "95.0\u00B0F";
		}
		if (UserSettings.getThermUnits(context) == 0) {
			return PhoneStatsService.getCurrentTemperatureC() + "\u00B0C";
		} else {
			return PhoneStatsService.getCurrentTemperatureF() + "\u00B0F";
		}
	}

	@Override
	protected boolean isWidgetEnabled() {
		return UserSettings.getWidgetTmpEnabled(context);
	}
	
	@Override
	protected int getValuePercent() {
		if (!isWidgetEnabled()) {
			return 38;
		}
		
		// Any units value other than 0 is treated as Fahrenheit.
		boolean celsius = UserSettings.getThermUnits(context) == 0;
		// %age between 0-80C / 32F(min) - 176F(max)
		float val = 0;
		
		if (celsius) {
			val = PhoneStatsService.getCurrentTemperatureC();
			float minTemp = 0, maxTemp = 80;
			// Clamping keeps the result within 0 to 100 percent, so the arc never sweeps past a
			// full circle or backwards.
			if (val < minTemp) {
				val = minTemp;
			}
			if (val > maxTemp) {
				val = maxTemp;
			}
			// Maps 0 to 80 Celsius linearly onto 0 to 100. For example, 40 C gives (40 - 0) / 80 *
			// 100 = 50.
			val = (val - minTemp) / (maxTemp - minTemp) * 100f;
		} else {
			val = PhoneStatsService.getCurrentTemperatureF();
			float minTemp = 32, maxTemp = 176;
			if (val < minTemp) {
				val = minTemp;
			}
			if (val > maxTemp) {
				val = maxTemp;
			}
			// Maps 32 to 176 Fahrenheit onto 0 to 100. For example, 104 F gives (104 - 32) / 144 *
			// 100 = 50.
			val = (val - minTemp) / (maxTemp - minTemp) * 100f;
		}
		
		// The cast truncates toward zero, so 38.9 percent is drawn as 38.
		return (int)val;
	}
}
