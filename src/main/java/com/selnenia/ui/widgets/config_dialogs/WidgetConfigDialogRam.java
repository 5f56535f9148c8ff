/*
 * Builds the settings dialog for the RAM overlay widget as six rows: an enable switch, four color
 * buttons and a size slider. The labels, controls and layout params are three lists that must
 * share one order and the length getSettingsCount returns. The switch and the slider save to
 * UserSettings as soon as they change. A color button remembers its slot in currentPos and opens
 * ColorPickerDialog, whose callback onColorSelected uses that slot to choose which setting to
 * write. OK restarts the overlay service when the widget is enabled.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selnenia.ui.colorpicker.ColorPickerButtonRamBg;
import com.selnenia.ui.colorpicker.ColorPickerButtonRamCircle;
import com.selnenia.ui.colorpicker.ColorPickerButtonRamProgress;
import com.selnenia.ui.colorpicker.ColorPickerButtonRamValue;
import com.selnenia.ui.colorpicker.ColorPickerDialog;
import com.selnenia.ui.colorpicker.IColorDialogCallback;
import com.selnenia.ui.widgets.overlay.WidgetOverlayServiceRam;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class WidgetConfigDialogRam extends WidgetConfigDialog implements IColorDialogCallback {

    /**
     * Slot of the color being picked (0 value text, 1 circle, 2 progress, 3 background), written
     * in onColorClick and read when the picker calls back. It is static, so all instances of this
     * class share it and the most recent click wins.
     */
    private static volatile int currentPos;

    public WidgetConfigDialogRam(Activity context) {
        super(context);
    }

    /**
     * When the widget is enabled the overlay is hidden and shown again to bring it back after the
     * edits; a disabled widget stays off.
     */
    @Override protected void onOkClick() {
        super.onOkClick();

        if(UserSettings.getWidgetRamEnabled(context)) {
            WidgetOverlayServiceRam.hide(context);
            WidgetOverlayServiceRam.show(context);
        }

        dismiss();
    }

    /**
     * Fetches the stored color of the slot as the picker's starting value, with alpha editing on;
     * any pos other than 0 to 3 starts from 0.
     */
    protected void onColorClick(int pos) {
        currentPos = pos;
        int currentColor = 0;
        if(pos == 0) {
            currentColor = UserSettings.getWidgetRamValueColor(context);
        }
        else if(pos == 1) {
            currentColor = UserSettings.getWidgetRamThinColor(context);
        }
        else if(pos == 2) {
            currentColor = UserSettings.getWidgetRamThickColor(context);
        }
        else if(pos == 3) {
            currentColor = UserSettings.getWidgetRamBgColor(context);
        }

        ColorPickerDialog dialog = new ColorPickerDialog(context, currentColor, this);
        dialog.setAlphaSliderVisible(true);
        dialog.show();
    }

    /**
     * Stores the color under the slot in currentPos and then calls notifyChange, which runs even
     * when the slot matches none of the four.
     */
    @Override public void onColorSelected(int color) {
        if(currentPos == 0) {
            UserSettings.setWidgetRamValueColor(context, color);
        }
        else if(currentPos == 1) {
            UserSettings.setWidgetRamThinColor(context, color);
        }
        else if(currentPos == 2) {
            UserSettings.setWidgetRamThickColor(context, color);
        }
        else if(currentPos == 3) {
            UserSettings.setWidgetRamBgColor(context, color);
        }

        notifyChange();
    }


    @Override protected String getDialogTitle(Context context) {
        return context.getResources().getString(R.string.widget_config_ram);
    }

    /**
     * Same order as the controls and the params: enable, colors for slots 0 to 3, size.
     */
    @Override protected ArrayList<String> getDialogLabels() {
        ArrayList<String> labels = new ArrayList<String>(6);
        labels.add(context.getResources().getString(R.string.widget_config_enable));
        labels.add(context.getResources().getString(R.string.widget_config_text_color));
        labels.add(context.getResources().getString(R.string.widget_config_circle_color));
        labels.add(context.getResources().getString(R.string.widget_config_progress_color));
        labels.add(context.getResources().getString(R.string.widget_config_bg_color));
        labels.add(context.getResources().getString(R.string.widget_config_size));
        return labels;
    }

    /**
     * The six views follow the label order; list indexes 1 to 4 hold the color buttons, which pass
     * slots 0 to 3.
     */
    @SuppressLint("InflateParams") @Override protected ArrayList<View> getDialogControls(final Activity context) {
        ArrayList<View> controls = new ArrayList<View>();

        int settingsRowHeight = UiUtils.getSettingsRowHeight(context);

        EnableWidgetSwitchView enableSwitchView = new EnableWidgetSwitchView(context, UserSettings.getWidgetRamEnabled(context)) {
            // Persists the switch state, reports it to Tracker and shows or hides the overlay
            // right away, before OK is pressed.
            @Override public void doAction() {
                UserSettings.setWidgetRamEnabled(context, isPressed);
                Tracker.trackWidgetEnabled(context, "RAM", isPressed);

                if(isPressed) {
                    WidgetOverlayServiceRam.show(context);
                }
                else {
                    WidgetOverlayServiceRam.hide(context);
                }
            }
        };
        controls.add(enableSwitchView);

        View.OnClickListener colorListener;

        // Every button is bound to its own fixed slot; the reused local only carries the listener
        // being attached.
        ColorPickerButtonRamValue clrBtn1 = new ColorPickerButtonRamValue(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(0);
            }
        };
        clrBtn1.setOnClickListener(colorListener);
        controls.add(clrBtn1);

        ColorPickerButtonRamCircle clrBtn2 = new ColorPickerButtonRamCircle(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(1);
            }
        };
        clrBtn2.setOnClickListener(colorListener);
        controls.add(clrBtn2);

        ColorPickerButtonRamProgress clrBtn3 = new ColorPickerButtonRamProgress(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(2);
            }
        };
        clrBtn3.setOnClickListener(colorListener);
        controls.add(clrBtn3);

        ColorPickerButtonRamBg clrBtn4 = new ColorPickerButtonRamBg(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(3);
            }
        };
        clrBtn4.setOnClickListener(colorListener);
        controls.add(clrBtn4);

        // Minimum is 10 density units in pixels, e.g. 30 at density 3.0; maximum is the shorter
        // screen side, e.g. 720 on a 720x1280 screen.
        final int sbMinValue = (int ) (10 * UiUtils.screenDensity(context));
        final int sbMaxValue = Math.min(UiUtils.screenWidth(context), UiUtils.screenHeight(context));
        // No parent is passed, hence the lint suppression; the last entry of getParams lays it
        // out.
        SeekBar sizeSeekBar = (SeekBar) context.getLayoutInflater().inflate(R.layout.green_seekbar, null);
        sizeSeekBar.setId(31);
        sizeSeekBar.setKeyProgressIncrement(1);
        sizeSeekBar.setMax(sbMaxValue);
        // Applied before the listener exists, so restoring the stored size is not saved again.
        sizeSeekBar.setProgress(UserSettings.getWidgetRamSize(context));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar can still reach values below the minimum, which is only enforced on
                // save: dragging to 12 at density 3.0 stores 30. fromUser is not checked, so
                // changes made in code are saved as well.
                if(progress < sbMinValue) progress = sbMinValue;
                UserSettings.setWidgetRamSize(context, progress);
            }
        });
        controls.add(sizeSeekBar);

        return controls;
    }

    /**
     * Row-height squares aligned right for the first five rows; the slider row spans the width and
     * is centred vertically.
     */
    @Override protected ArrayList<RelativeLayout.LayoutParams> getParams() {
        int settingsRowHeight = UiUtils.getSettingsRowHeight(context);
        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<RelativeLayout.LayoutParams>();
        RelativeLayout.LayoutParams lp;

        lp = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(lp);

        lp = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(lp);

        lp = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(lp);

        lp = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(lp);

        lp = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(lp);

        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        params.add(lp);

        return params;
    }

    /**
     * Has to match the lengths of the label, control and param lists.
     */
    @Override protected int getSettingsCount() {
        return 6;
    }
}
