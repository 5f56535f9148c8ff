/*
 * Draws the battery gauge on the shared circular widget base. Each color getter checks the
 * battery-enabled setting first. When it is on, the getters return the user's chosen colors and
 * the gauge shows the live battery percent from PhoneStatsService. When it is off, the gauge shows
 * a fixed preview in gray tones on a transparent background. Settings are re-read on every draw,
 * so the next redraw after a change made in the dialog reflects it. A click opens the battery
 * config dialog.
 */
package com.selnenia.ui.widgets.buttons;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.ui.widgets.config_dialogs.WidgetConfigDialogBat;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class BatWidgetButton extends CircleWidgetButton {

	public BatWidgetButton(Activity context, int sizePx) {

		super(context, sizePx);
	}
	
	@Override
	public void onClick(View v) {
		WidgetConfigDialogBat dialog = new WidgetConfigDialogBat(context);
		dialog.show();
	}
	
	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetBatEnabled(context) ? UserSettings.getWidgetBatValueColor(context) : Color.GRAY;
	}
	
	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetBatEnabled(context) ? UserSettings.getWidgetBatBgColor(context) : Color.TRANSPARENT;
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetBatEnabled(context) ? UserSettings.getWidgetBatThinColor(context) : Color.LTGRAY;
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetBatEnabled(context) ? UserSettings.getWidgetBatThickColor(context) : Color.LTGRAY;
	}
	
	
	@Override
	protected String getLabelText() {
		return context.getResources().getString(R.string.widget_label_bat);
	}
	
	@Override
	protected String getValueText() {
		return getValuePercent() + "%";
	}

	@Override
	protected int getValuePercent() {
		if (!isWidgetEnabled()) {
			// Preview value used while disabled so the arc still has a shape: 75 percent gives a
			// 270 degree sweep.
			return 75;
		}
		return PhoneStatsService.getCurrentBattery();
	}
	
	@Override
	protected boolean isWidgetEnabled() {
		return UserSettings.getWidgetBatEnabled(context);
	}

}
