/*
 * Runs the floating temperature widget as a service, filling the base overlay service's hooks with
 * the temperature-specific settings (position, size, home-only flag), view and value. The static
 * show/hide helpers start or stop it with an explicit intent.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;
import android.content.Intent;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UserSettings;

public class WidgetOverlayServiceTmp extends WidgetOverlayService
{
    public static void show(Context ctx) { ctx.startService(new Intent(ctx, WidgetOverlayServiceTmp.class)); }
    public static void hide(Context ctx) { ctx.stopService(new Intent(ctx, WidgetOverlayServiceTmp.class)); }

    @Override
    protected boolean hideInApps()              { return UserSettings.getWidgetTmpHomeOnly(this); }
    @Override
    protected int getX()                        { return UserSettings.getWidgetTmpX(this); }
    @Override
    protected int getY()                        { return UserSettings.getWidgetTmpY(this); }
    @Override
    protected void saveX(int   x)               { UserSettings.setWidgetTmpX(this, x); }
    @Override
    protected void saveY(int   y)               { UserSettings.setWidgetTmpY(this, y); }
    @Override
    protected int getWidgetSize()               { return UserSettings.getWidgetTmpSize(this); }
    @Override
    protected WidgetOverlayView getWidgetView(int size)    {  return new WidgetOverlayViewTmp(this, size); }
    @Override
    protected float getWidgetValue()            { return (UserSettings.getThermUnits(this) == 0) ?   PhoneStatsService.getCurrentTemperatureC() : PhoneStatsService.getCurrentTemperatureF(); }
}
