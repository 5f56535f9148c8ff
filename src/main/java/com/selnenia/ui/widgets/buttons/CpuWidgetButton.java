/*
 * Draws the CPU gauge on the circular widget base. The CPU-enabled setting decides each color: the
 * user's chosen colors when on, and gray tones with a transparent background when off. The percent
 * comes from PhoneStatsService when enabled. Otherwise a fixed preview of 25 is shown. All values
 * are re-read per draw, so changes made in the dialog opened by a click take effect on the next
 * redraw.
 */
package com.selnenia.ui.widgets.buttons;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.ui.widgets.config_dialogs.WidgetConfigDialogCpu;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class CpuWidgetButton extends CircleWidgetButton {

	public CpuWidgetButton(Activity context, int sizePx) {
		
		super(context, sizePx);
	}
	
	@Override
	public void onClick(View v) {
		WidgetConfigDialogCpu dialog = new WidgetConfigDialogCpu(context);
		dialog.show();
	}
	
	@Override
	protected int getValueColor() {
		return UserSettings.getWidgetCpuEnabled(context) ? UserSettings.getWidgetCpuValueColor(context) : Color.GRAY;
	}
	
	@Override
	protected int getBgColor() {
		return UserSettings.getWidgetCpuEnabled(context) ? UserSettings.getWidgetCpuBgColor(context) : Color.TRANSPARENT;
	}
	
	@Override
	protected int getThinColor() {
		return UserSettings.getWidgetCpuEnabled(context) ? UserSettings.getWidgetCpuThinColor(context) : Color.LTGRAY;
	}
	
	@Override
	protected int getThickColor() {
		return UserSettings.getWidgetCpuEnabled(context) ? UserSettings.getWidgetCpuThickColor(context) : Color.LTGRAY;
	}
	
	
	@Override
	protected String getLabelText() {
		return context.getResources().getString(R.string.widget_label_cpu);
	}
	
	@Override
	protected String getValueText() {
		return getValuePercent() + "%";
	}

	@Override
	protected boolean isWidgetEnabled() {
		return UserSettings.getWidgetCpuEnabled(context);
	}
	
	@Override
	protected int getValuePercent() {
		if (!isWidgetEnabled()) {
			// Fixed preview value shown while disabled: a quarter-circle arc of 90 degrees.
			return 25;
		}
		return PhoneStatsService.getCurrentCpu();
	}
}
