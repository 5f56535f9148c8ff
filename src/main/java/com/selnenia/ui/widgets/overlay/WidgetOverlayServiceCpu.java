/*
 * CPU overlay: show and hide start and stop this service, and its hooks keep position, size and
 * the hide-in-apps choice in CPU-specific UserSettings entries.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;
import android.content.Intent;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetOverlayServiceCpu extends WidgetOverlayService {
	
	public static void show(Context context) {
		context.startService(new Intent(context, WidgetOverlayServiceCpu.class));
	}
	
	public static void hide(Context context) {
		context.stopService(new Intent(context, WidgetOverlayServiceCpu.class));
	}
	
	
	@Override
	protected boolean hideInApps() {
		// When this setting is on, the base monitor loop hides the widget whenever the foreground
		// package is neither this app nor a launcher.
		return UserSettings.getWidgetCpuHomeOnly(this);
	}
	
	
	@Override
	protected int getX() {
		return UserSettings.getWidgetCpuX(this);
	}
	
	
	@Override
	protected int getY() {
		return UserSettings.getWidgetCpuY(this);
	}
	
	
	@Override
	protected void saveX(int currentX) {
		UserSettings.setWidgetCpuX(this, currentX);
	}
	
	
	@Override
	protected void saveY(int currentY) {
		UserSettings.setWidgetCpuY(this, currentY);
	}


	@Override
	protected int getWidgetSize() {
		// Used for both sides of the square widget window.
		return UserSettings.getWidgetCpuSize(this);
	}
	
	
	@Override
	protected WidgetOverlayView getWidgetView(int sizePx) {
		return new WidgetOverlayViewCpu(this, sizePx);
	}
	
	
	@Override
	protected float getWidgetValue() {
		// Read once a second by the base refresh timer on the main thread.
		return PhoneStatsService.getCurrentCpu();
	}
}
