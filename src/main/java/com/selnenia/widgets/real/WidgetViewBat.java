/*
 * Battery gauge: reads the current battery level from PhoneStatsService and uses it directly as
 * the arc percentage and the label. All four colours come from the battery entries in
 * UserSettings.
 */
package com.selnenia.widgets.real;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetViewBat extends WidgetView {
	
	public WidgetViewBat(Context context, int sizePx) {
		super(context, sizePx);
	}

	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetBatValueColor(context);
	}

	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetBatBgColor(context);
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetBatThinColor(context);
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetBatThickColor(context);
	}
	
	@Override
	protected String getValueText() {
		// The cast truncates rather than rounds, so a level of 87.9 shows as "87%".
		return String.valueOf((int) getValue()) + "%";
	}
	
	@Override
	protected float getValuePercent() {
		return getValue();
	}
	
	@Override
	protected float getValue() {
		return PhoneStatsService.getCurrentBattery();
	}
}
