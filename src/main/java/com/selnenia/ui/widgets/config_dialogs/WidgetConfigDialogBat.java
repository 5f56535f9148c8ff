/*
 * Configures the battery overlay widget through six rows: an enable switch, four colour buttons
 * and a size slider. Each colour button calls onColorClick with a slot from 0 to 3, which records
 * the slot in currentPos and opens a colour picker on the stored colour. onColorSelected then
 * writes the chosen colour to the setting for that slot and rebuilds the rows. OK and cancel
 * restart the overlay when it is enabled, so new colours and size take effect, and then close the
 * dialog.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selnenia.ui.colorpicker.ColorPickerButtonBatBg;
import com.selnenia.ui.colorpicker.ColorPickerButtonBatCircle;
import com.selnenia.ui.colorpicker.ColorPickerButtonBatProgress;
import com.selnenia.ui.colorpicker.ColorPickerButtonBatValue;
import com.selnenia.ui.colorpicker.ColorPickerDialog;
import com.selnenia.ui.colorpicker.IColorDialogCallback;
import com.selnenia.ui.widgets.overlay.WidgetOverlayServiceBat;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class WidgetConfigDialogBat extends WidgetConfigDialog implements IColorDialogCallback {
    /**
     * Static, so it is shared by all instances; it carries the slot from opening the picker to the
     * callback. A slot outside 0 to 3 stores nothing.
     */
    private static volatile int currentPos;

    public WidgetConfigDialogBat(Activity context) {
        super(context);
    }

    @Override
    protected void onOkClick() {
        // The base call runs first and loads the ad for free users.
        super.onOkClick();

        // Hiding and then showing restarts the overlay with the new settings; a disabled overlay
        // is left hidden.
        if (UserSettings.getWidgetBatEnabled(context)) {
            WidgetOverlayServiceBat.hide(context);
            WidgetOverlayServiceBat.show(context);
        }

        dismiss();
    }

    protected void onColorClick(int pos) {
        currentPos = pos;

        // Stays 0 if pos is outside 0 to 3.
        int currentColor = 0;
        if (pos == 0) {
            currentColor = UserSettings.getWidgetBatValueColor(context);
        } else if (pos == 1) {
            currentColor = UserSettings.getWidgetBatThinColor(context);
        } else if (pos == 2) {
            currentColor = UserSettings.getWidgetBatThickColor(context);
        } else if (pos == 3) {
            currentColor = UserSettings.getWidgetBatBgColor(context);
        }

        ColorPickerDialog dlg = new ColorPickerDialog(context, currentColor, this);
        // The alpha slider lets a colour be given transparency as well.
        dlg.setAlphaSliderVisible(true);
        dlg.show();
    }

    @Override
    public void onColorSelected(int color) {
        if (currentPos == 0) {
            UserSettings.setWidgetBatValueColor(context, color);
        } else if (currentPos == 1) {
            UserSettings.setWidgetBatThinColor(context, color);
        } else if (currentPos == 2) {
            UserSettings.setWidgetBatThickColor(context, color);
        } else if (currentPos == 3) {
            UserSettings.setWidgetBatBgColor(context, color);
        }

        notifyChange();
    }

    @Override
    protected String getDialogTitle(Context context) {
        return context.getResources().getString(R.string.widget_config_bat);
    }

    @Override
    protected int getSettingsCount() {
        // Must equal the size of the label, control and param lists, whose index order is: 0
        // enable, 1 to 4 the colours, 5 size.
        return 6;
    }

    @Override
    protected ArrayList<String> getDialogLabels() {
        ArrayList<String> labels = new ArrayList<String>(6);
        labels.add(context.getResources().getString(R.string.widget_config_enable));
        labels.add(context.getResources().getString(R.string.widget_config_text_color));
        labels.add(context.getResources().getString(R.string.widget_config_circle_color));
        labels.add(context.getResources().getString(R.string.widget_config_progress_color));
        labels.add(context.getResources().getString(R.string.widget_config_bg_color));
        labels.add(context.getResources().getString(R.string.widget_config_size));
        return labels;
    }

    @SuppressLint("InflateParams")
    @Override
    protected ArrayList<View> getDialogControls(final Activity context) {
        ArrayList<View> controls = new ArrayList<View>();

        // Sets the square size given to the colour buttons and the switch in getParams.
        int settingsRowHeight = UiUtils.getSettingsRowHeight(context);

        EnableWidgetSwitchView enableSwitchView = new EnableWidgetSwitchView(context, UserSettings.getWidgetBatEnabled(context)) {
            @Override
            public void doAction() {
                // onTouch has already flipped isPressed before calling this, so it holds the new
                // state, which is saved, tracked and applied at once by showing or hiding the
                // overlay.
                UserSettings.setWidgetBatEnabled(context, isPressed);

                Tracker.trackWidgetEnabled(context, "BAT", isPressed);

                if (isPressed) {
                    WidgetOverlayServiceBat.show(context);
                } else {
                    WidgetOverlayServiceBat.hide(context);
                }
            }
        };
        controls.add(enableSwitchView);

        ColorPickerButtonBatValue clrBtn1 = new ColorPickerButtonBatValue(context, settingsRowHeight);
        clrBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorClick(0);
            }
        });
        controls.add(clrBtn1);

        ColorPickerButtonBatCircle clrBtn2 = new ColorPickerButtonBatCircle(context, settingsRowHeight);
        clrBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorClick(1);
            }
        });
        controls.add(clrBtn2);

        ColorPickerButtonBatProgress clrBtn3 = new ColorPickerButtonBatProgress(context, settingsRowHeight);
        clrBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorClick(2);
            }
        });
        controls.add(clrBtn3);

        ColorPickerButtonBatBg clrBtn4 = new ColorPickerButtonBatBg(context, settingsRowHeight);
        clrBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onColorClick(3);
            }
        });
        controls.add(clrBtn4);

        // The minimum is 10 dp in pixels, so a density of 3.0 gives 30.
        final int sbMinValue = (int) (10F * UiUtils.screenDensity(context));
        // The maximum is the shorter screen side, for example 1080 on a 1080 by 1920 screen.
        final int sbMaxValue = Math.min(UiUtils.screenWidth(context), UiUtils.screenHeight(context));

        SeekBar sizeSeekBar = (SeekBar) context.getLayoutInflater().inflate(R.layout.green_seekbar, null);
        sizeSeekBar.setId(31);
        sizeSeekBar.setKeyProgressIncrement(1);
        // setMax comes before setProgress, since progress is clamped to the current maximum.
        sizeSeekBar.setMax(sbMaxValue);
        sizeSeekBar.setProgress(UserSettings.getWidgetBatSize(context));
        // The listener is attached after setProgress, so the initial value is not written back.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Low values are stored as the minimum; with a minimum of 30, a progress of 5
                // stores 30 while the bar still shows 5.
                int sbValue = progress < sbMinValue ? sbMinValue : progress;
                UserSettings.setWidgetBatSize(context, sbValue);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controls.add(sizeSeekBar);

        return controls;
    }

    @Override
    protected ArrayList<RelativeLayout.LayoutParams> getParams() {
        // Rows 0 to 4 get right-aligned square boxes one row-height on a side.
        int settingsRowHeight = UiUtils.getSettingsRowHeight(context);

        ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<RelativeLayout.LayoutParams>();

        RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        par1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(par1);

        RelativeLayout.LayoutParams par2 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        par2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(par2);

        RelativeLayout.LayoutParams par3 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        par3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(par3);

        RelativeLayout.LayoutParams par4 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        par4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(par4);

        RelativeLayout.LayoutParams par5 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
        par5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.add(par5);

        // The size slider fills the row width and is centred vertically.
        RelativeLayout.LayoutParams par6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        par6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        par6.addRule(RelativeLayout.CENTER_VERTICAL);
        params.add(par6);

        return params;
    }
}
