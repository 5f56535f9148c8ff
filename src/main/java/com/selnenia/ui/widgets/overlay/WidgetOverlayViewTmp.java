/*
 * Temperature gauge: colours come from the temperature widget settings. The label carries the unit
 * chosen by the thermometer-units setting, and the arc maps the temperature onto a fixed range.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class WidgetOverlayViewTmp extends WidgetOverlayView
{
    public WidgetOverlayViewTmp(Context context, int widgetSizePx)       {  super(context, widgetSizePx); }

    @Override
    protected int getValueColor()    { return UserSettings.getWidgetTmpValueColor(context); }
    @Override
    protected int getBgColor()        { return UserSettings.getWidgetTmpBgColor(context); }
    @Override
    protected int getThinColor()    { return UserSettings.getWidgetTmpThinColor(context);    }
    @Override
    protected int getThickColor()    { return UserSettings.getWidgetTmpThickColor(context); }
    @Override
    protected String getValueText()    { return value + ((UserSettings.getThermUnits(context) == 0) ? "°C" : "°F"); }

    @Override
    protected float getValuePercent()
    {
        boolean celsius = (UserSettings.getThermUnits(context) == 0);
        float MIN_TEMP_ALLOWED = celsius ? 0 : 32;
        float MAX_TEMP_ALLOWED = celsius ? 80 : 176;
        if(value < MIN_TEMP_ALLOWED) { value = MIN_TEMP_ALLOWED; }
        if(value > MAX_TEMP_ALLOWED) { value = MAX_TEMP_ALLOWED; }
        return ((value - MIN_TEMP_ALLOWED)/(MAX_TEMP_ALLOWED - MIN_TEMP_ALLOWED)) * 100;
    }
}
