/*
 * Fills the base colour swatch with whatever UserSettings.getWidgetBatThinColor returns; the base
 * constructor calls this override for its fill paint.
 */
package com.selnenia.ui.colorpicker;

import android.content.Context;

import com.selnenia.utils.UserSettings;

public class ColorPickerButtonBatCircle extends ColorPickerButton {

    public ColorPickerButtonBatCircle(Context context, int hostWidgetSizePx) {
        super(context, hostWidgetSizePx);
    }

    @Override
    public int getBgColor(Context context) {
        return UserSettings.getWidgetBatThinColor(context);
    }

}
