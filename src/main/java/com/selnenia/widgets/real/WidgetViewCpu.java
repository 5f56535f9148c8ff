/*
 * CPU gauge: reads the current CPU figure from PhoneStatsService and uses it unchanged as both the
 * arc percentage and the label. Its colours come from the CPU entries in UserSettings.
 */
package com.selnenia.widgets.real;

import android.content.Context;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetViewCpu extends WidgetView {
	
	public WidgetViewCpu(Context context, int sizePx) {
		super(context, sizePx);
	}

	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetCpuValueColor(context);
	}

	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetCpuBgColor(context);
	}

	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetCpuThinColor(context);
	}

	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetCpuThickColor(context);
	}

	@Override
	protected String getValueText() {
		// The cast to int drops the fraction, so 42.7 is shown as "42%".
		return String.valueOf((int) getValue()) + "%";
	}
	
	@Override
	protected float getValuePercent() {
		return getValue();
	}
	
	@Override
	protected float getValue() {
		return PhoneStatsService.getCurrentCpu();
	}
}
