/*
 * RAM gauge: colours come from the RAM widget settings, and the value is shown as a whole
 * percentage.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class WidgetOverlayViewRam extends WidgetOverlayView
{
    public WidgetOverlayViewRam(Context context, int widgetSizePx) {  super(context, widgetSizePx); }

    @Override
    protected int getValueColor()    { return UserSettings.getWidgetRamValueColor(context); }
    @Override
    protected int getBgColor()        { return UserSettings.getWidgetRamBgColor(context); }
    @Override
    protected int getThinColor()    { return UserSettings.getWidgetRamThinColor(context); }
    @Override
    protected int getThickColor()    { return UserSettings.getWidgetRamThickColor(context); }
    @Override
    protected String getValueText()    { return (int) value + "%"; }

}
