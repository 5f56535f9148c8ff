/*
 * Temperature gauge: reads Celsius or Fahrenheit from PhoneStatsService according to the
 * thermometer unit setting, and takes its colours from the temperature entries in UserSettings.
 */
package com.selnenia.widgets.real;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetViewTmp extends WidgetView {
	
	public WidgetViewTmp(Context context, int sizePx) {
		super(context, sizePx);
	}

	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetTmpValueColor(context);
	}

	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetTmpBgColor(context);
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetTmpThinColor(context);
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetTmpThickColor(context);
	}
	
	@Override
	protected String getValueText() {
		// Float concatenation keeps the decimal, so 36.5 gives "36.5°C"; a unit setting of 0 means
		// Celsius.
		return getValue() + (UserSettings.getThermUnits(context) == 0 ? "°C" : "°F");
	}
	
	@Override
	protected float getValuePercent() {
		// Maps the temperature linearly onto 0–80 °C or 32–176 °F, which is the same span in both
		// units, and clamps values outside it; for example, 40 °C gives 50 and 200 °F gives 100.
		float value = getValue();
		boolean celsius = UserSettings.getThermUnits(context) == 0;
		float min = celsius ? 0 : 32;
		float max = celsius ? 80 : 176;
		if(value < min) {
			value = min;
		}
		if(value > max) {
			value = max;
		}
		return (value-min) / (max-min) * 100f;
	}
	
	@Override
	protected float getValue() {
		boolean celsius = UserSettings.getThermUnits(context) == 0;
		return celsius ? PhoneStatsService.getCurrentTemperatureC()
				: PhoneStatsService.getCurrentTemperatureF();
	}
}
