/*
 * Supplies the swatch fill from UserSettings.getWidgetTmpBgColor; the base constructor calls this
 * override while building its fill paint.
 */
package com.selnenia.ui.colorpicker;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class ColorPickerButtonTmpBg extends ColorPickerButton {

    public ColorPickerButtonTmpBg(Context context, int hostWidgetSizePx) {
        super(context, hostWidgetSizePx);
    }

    @Override
    public int getBgColor(Context context) {
        return UserSettings.getWidgetTmpBgColor(context);
    }

}
