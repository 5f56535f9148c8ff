/*
 * Builds the settings dialog for the CPU overlay widget as six rows: an enable switch, four color
 * buttons and a size slider. Their labels, controls and layout params come from three lists that
 * must keep the same order and the length getSettingsCount returns. The switch and the slider
 * write straight to UserSettings as they change. A color button opens ColorPickerDialog and
 * records its slot in currentPos, which onColorSelected reads back to choose the setting to write.
 * Pressing OK restarts the overlay service when the widget is enabled.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selnenia.ui.colorpicker.ColorPickerButtonCpuBg;
import com.selnenia.ui.colorpicker.ColorPickerButtonCpuCircle;
import com.selnenia.ui.colorpicker.ColorPickerButtonCpuProgress;
import com.selnenia.ui.colorpicker.ColorPickerButtonCpuValue;
import com.selnenia.ui.colorpicker.ColorPickerDialog;
import com.selnenia.ui.colorpicker.IColorDialogCallback;
import com.selnenia.ui.widgets.overlay.WidgetOverlayServiceCpu;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class WidgetConfigDialogCpu extends WidgetConfigDialog implements IColorDialogCallback {

    /**
     * Color slot of the open picker (0 value text, 1 circle, 2 progress, 3 background), set in
     * onColorClick before the picker shows and read in its callback. Being static, it is shared by
     * every instance of this class, so the most recent click decides which setting a picked color
     * goes to.
     */
    private static volatile int currentPos;

    public WidgetConfigDialogCpu(Activity context) {
        super(context);
    }

    /**
     * Only an enabled widget is hidden and shown again, so the overlay comes back after the edits;
     * OK never starts a disabled widget.
     */
    @Override protected void onOkClick() {
        super.onOkClick();

        if(UserSettings.getWidgetCpuEnabled(context)) {
            WidgetOverlayServiceCpu.hide(context);
            WidgetOverlayServiceCpu.show(context);
        }

        dismiss();
    }

    /**
     * Loads the stored color for the slot and opens the picker with the alpha slider visible; a
     * pos outside 0 to 3 leaves the start color at 0.
     */
    protected void onColorClick(int pos) {
        currentPos = pos;
        int currentColor = 0;
        if(pos == 0) {
            currentColor = UserSettings.getWidgetCpuValueColor(context);
        }
        else if(pos == 1) {
            currentColor = UserSettings.getWidgetCpuThinColor(context);
        }
        else if(pos == 2) {
            currentColor = UserSettings.getWidgetCpuThickColor(context);
        }
        else if(pos == 3) {
            currentColor = UserSettings.getWidgetCpuBgColor(context);
        }

        ColorPickerDialog dialog = new ColorPickerDialog(context, currentColor, this);
        dialog.setAlphaSliderVisible(true);
        dialog.show();
    }

    /**
     * Writes the color to the setting chosen by currentPos, then calls notifyChange; an unknown
     * slot writes nothing but still notifies.
     */
    @Override public void onColorSelected(int color) {
        if(currentPos == 0) {
            UserSettings.setWidgetCpuValueColor(context, color);
        }
        else if(currentPos == 1) {
            UserSettings.setWidgetCpuThinColor(context, color);
        }
        else if(currentPos == 2) {
            UserSettings.setWidgetCpuThickColor(context, color);
        }
        else if(currentPos == 3) {
            UserSettings.setWidgetCpuBgColor(context, color);
        }

        notifyChange();
    }


    @Override protected String getDialogTitle(Context context) {
        return context.getResources().getString(R.string.widget_config_cpu);
    }

    /**
     * Order must match getDialogControls and getParams: enable, the four colors in slot order 0 to
     * 3, then size.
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
     * Returns six views in label order; the color buttons sit at list indexes 1 to 4 but pass
     * slots 0 to 3 to onColorClick.
     */
    @SuppressLint("InflateParams") @Override protected ArrayList<View> getDialogControls(final Activity context) {
        ArrayList<View> controls = new ArrayList<View>();

        int settingsRowHeight = UiUtils.getSettingsRowHeight(context);

        EnableWidgetSwitchView enableSwitchView = new EnableWidgetSwitchView(context, UserSettings.getWidgetCpuEnabled(context)) {
            // Saves the new switch state, reports it to Tracker and starts or stops the overlay at
            // once, without waiting for OK.
            @Override public void doAction() {
                UserSettings.setWidgetCpuEnabled(context, isPressed);
                Tracker.trackWidgetEnabled(context, "CPU", isPressed);

                if(isPressed) {
                    WidgetOverlayServiceCpu.show(context);
                }
                else {
                    WidgetOverlayServiceCpu.hide(context);
                }
            }
        };
        controls.add(enableSwitchView);

        View.OnClickListener colorListener;

        // Each button gets its own listener bound to a fixed slot; the reused variable only holds
        // the listener being set up.
        ColorPickerButtonCpuValue clrBtn1 = new ColorPickerButtonCpuValue(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(0);
            }
        };
        clrBtn1.setOnClickListener(colorListener);
        controls.add(clrBtn1);

        ColorPickerButtonCpuCircle clrBtn2 = new ColorPickerButtonCpuCircle(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(1);
            }
        };
        clrBtn2.setOnClickListener(colorListener);
        controls.add(clrBtn2);

        ColorPickerButtonCpuProgress clrBtn3 = new ColorPickerButtonCpuProgress(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(2);
            }
        };
        clrBtn3.setOnClickListener(colorListener);
        controls.add(clrBtn3);

        ColorPickerButtonCpuBg clrBtn4 = new ColorPickerButtonCpuBg(context, settingsRowHeight);
        colorListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                onColorClick(3);
            }
        };
        clrBtn4.setOnClickListener(colorListener);
        controls.add(clrBtn4);

        // Slider range: the minimum is 10 density units in pixels, e.g. 20 at density 2.0, and the
        // maximum is the shorter screen side, e.g. 1080 on a 1080x1920 screen.
        final int sbMinValue = (int ) (10 * UiUtils.screenDensity(context));
        final int sbMaxValue = Math.min(UiUtils.screenWidth(context), UiUtils.screenHeight(context));
        // Inflated with no parent, hence the lint suppression; its layout comes from the last
        // entry of getParams.
        SeekBar sizeSeekBar = (SeekBar) context.getLayoutInflater().inflate(R.layout.green_seekbar, null);
        sizeSeekBar.setId(31);
        sizeSeekBar.setKeyProgressIncrement(1);
        sizeSeekBar.setMax(sbMaxValue);
        // Set before the listener is attached, so loading the stored size does not write it back.
        sizeSeekBar.setProgress(UserSettings.getWidgetCpuSize(context));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar itself still goes down to 0, so the minimum only applies to the saved
                // value: dragging to 5 at density 2.0 stores 20 while the thumb shows 5. fromUser
                // is ignored, so changes made in code are saved too.
                if(progress < sbMinValue) progress = sbMinValue;
                UserSettings.setWidgetCpuSize(context, progress);
            }
        });
        controls.add(sizeSeekBar);

        return controls;
    }

    /**
     * Five square boxes of row height aligned right for the switch and the color buttons, then a
     * full-width, vertically centred box for the slider.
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
     * Must equal the size of the label, control and param lists.
     */
    @Override protected int getSettingsCount() {
        return 6;
    }
}
