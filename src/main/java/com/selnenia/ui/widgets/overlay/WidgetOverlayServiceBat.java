/*
 * Battery overlay: show and hide start and stop this service, and its hooks keep position, size
 * and the hide-in-apps choice in battery-specific UserSettings entries.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;
import android.content.Intent;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetOverlayServiceBat extends WidgetOverlayService {
	
	public static void show(Context context) {
		context.startService(new Intent(context, WidgetOverlayServiceBat.class));
	}
	
	public static void hide(Context context) {
		context.stopService(new Intent(context, WidgetOverlayServiceBat.class));
	}
	
	
	@Override
	protected boolean hideInApps() {
		// When this setting is on, the base monitor loop hides the widget whenever the foreground
		// package is neither this app nor a launcher.
		return UserSettings.getWidgetBatHomeOnly(this);
	}
	
	
	@Override
	protected int getX() {
		return UserSettings.getWidgetBatX(this);
	}
	
	
	@Override
	protected int getY() {
		return UserSettings.getWidgetBatY(this);
	}
	
	
	@Override
	protected void saveX(int currentX) {
		UserSettings.setWidgetBatX(this, currentX);
	}
	
	
	@Override
	protected void saveY(int currentY) {
		UserSettings.setWidgetBatY(this, currentY);
	}


	@Override
	protected int getWidgetSize() {
		// Used for both sides of the square widget window.
		return UserSettings.getWidgetBatSize(this);
	}
	
	
	@Override
	protected WidgetOverlayView getWidgetView(int sizePx) {
		return new WidgetOverlayViewBat(this, sizePx);
	}
	
	
	@Override
	protected float getWidgetValue() {
		// Read once a second by the base refresh timer on the main thread.
		return PhoneStatsService.getCurrentBattery();
	}
}
