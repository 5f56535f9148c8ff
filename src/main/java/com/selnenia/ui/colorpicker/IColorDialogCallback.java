/*
 * Declares a single callback that receives a chosen colour as an int.
 */
package com.selnenia.ui.colorpicker;

public interface IColorDialogCallback {

    void onColorSelected(int color);

}
