/*
 * Fills the base colour swatch with whatever UserSettings.getWidgetCpuThinColor returns; the base
 * constructor calls this override for its fill paint.
 */
package com.selnenia.ui.colorpicker;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class ColorPickerButtonCpuCircle extends ColorPickerButton {

    public ColorPickerButtonCpuCircle(Context context, int hostWidgetSizePx) {
        super(context, hostWidgetSizePx);
    }

    @Override
    public int getBgColor(Context context) {
        return UserSettings.getWidgetCpuThinColor(context);
    }

}
