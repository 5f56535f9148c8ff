/*
 * RAM gauge: takes the current RAM figure from PhoneStatsService as both the arc percentage and
 * the label. All four colours come from the RAM entries in UserSettings.
 */
package com.selnenia.widgets.real;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetViewRam extends WidgetView {
	
	public WidgetViewRam(Context context, int sizePx) {
		super(context, sizePx);
	}

	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetRamValueColor(context);
	}

	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetRamBgColor(context);
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetRamThinColor(context);
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetRamThickColor(context);
	}
	
	@Override
	protected String getValueText() {
		// Casting truncates the value, so 63.99 is displayed as "63%".
		return String.valueOf((int) getValue()) + "%";
	}
	
	@Override
	protected float getValuePercent() {
		return getValue();
	}
	
	@Override
	protected float getValue() {
		return PhoneStatsService.getCurrentRam();
	}
}
