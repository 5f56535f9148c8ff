/*
 * CPU gauge: colours come from the CPU widget settings, and the value is shown as a whole
 * percentage.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class WidgetOverlayViewCpu extends WidgetOverlayView
{
    public WidgetOverlayViewCpu(Context context, int widgetSizePx)       {  super(context, widgetSizePx); }

    @Override
    protected int getValueColor()    { return UserSettings.getWidgetCpuValueColor(context); }
    @Override
    protected int getBgColor()        { return UserSettings.getWidgetCpuBgColor(context); }
    @Override
    protected int getThinColor()    { return UserSettings.getWidgetCpuThinColor(context);    }
    @Override
    protected int getThickColor()    { return UserSettings.getWidgetCpuThickColor(context); }
    @Override
    protected String getValueText()    { return (int) value + "%"; }
}
