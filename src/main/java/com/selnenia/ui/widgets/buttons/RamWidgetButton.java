/*
 * Draws the RAM gauge on the circular widget base. The RAM-enabled setting decides each color: the
 * user's chosen colors when on, and gray tones with a transparent background when off. The percent
 * comes from PhoneStatsService when enabled. Otherwise a fixed preview of 50 is shown. All values
 * are re-read per draw, so changes made in the dialog opened by a click take effect on the next
 * redraw.
 */
package com.selnenia.ui.widgets.buttons;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.ui.widgets.config_dialogs.WidgetConfigDialogRam;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class RamWidgetButton extends CircleWidgetButton {

	public RamWidgetButton(Activity context, int sizePx) {
		super(context, sizePx);
	}
	
	@Override
	public void onClick(View v) {
		WidgetConfigDialogRam dialog = new WidgetConfigDialogRam(context);
		dialog.show();
	}
	
	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetRamEnabled(context) ? UserSettings.getWidgetRamValueColor(context) : Color.GRAY;
	}
	
	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetRamEnabled(context) ? UserSettings.getWidgetRamBgColor(context) : Color.TRANSPARENT;
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetRamEnabled(context) ? UserSettings.getWidgetRamThinColor(context) : Color.LTGRAY;
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetRamEnabled(context) ? UserSettings.getWidgetRamThickColor(context) : Color.LTGRAY;
	}
	
	
	@Override
	protected String getLabelText() {
		return context.getResources().getString(R.string.widget_label_ram);
	}
	
	@Override
	protected String getValueText() {
		return getValuePercent() + "%";
	}

	@Override
	protected boolean isWidgetEnabled() {
		return UserSettings.getWidgetRamEnabled(context);
	}
	
	@Override
	protected int getValuePercent() {
		if (!isWidgetEnabled()) {
			// Fixed preview value shown while disabled: a half-circle arc of 180 degrees.
			return 50;
		}
		return PhoneStatsService.getCurrentRam();
	}
}
