/*
 * Battery gauge: colours come from the battery widget settings, and the value is shown as a whole
 * percentage.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class WidgetOverlayViewBat extends WidgetOverlayView
{
    public WidgetOverlayViewBat(Context context, int widgetSizePx)       {  super(context, widgetSizePx); }

    @Override
    protected int getValueColor()    { return UserSettings.getWidgetBatValueColor(context); }
    @Override
    protected int getBgColor()        { return UserSettings.getWidgetBatBgColor(context); }
    @Override
    protected int getThinColor()    { return UserSettings.getWidgetBatThinColor(context);    }
    @Override
    protected int getThickColor()    { return UserSettings.getWidgetBatThickColor(context); }
    @Override
    protected String getValueText()    { return (int) value + "%"; }
}
