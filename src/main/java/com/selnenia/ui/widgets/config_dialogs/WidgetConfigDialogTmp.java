/*
 * Builds the settings dialog for the temperature overlay widget and writes every change straight
 * to UserSettings. getDialogLabels, getDialogControls and getParams each return seven entries in
 * the same row order: enable, units, four colors, then size. The four color buttons share
 * onColorClick, which records a slot in currentPos before opening the color picker, and
 * onColorSelected later uses that slot to choose which color setting to write. Pressing OK
 * restarts the overlay service through WidgetOverlayServiceTmp when the widget is enabled.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.selnenia.ui.colorpicker.ColorPickerButtonTmpBg;
import com.selnenia.ui.colorpicker.ColorPickerButtonTmpCircle;
import com.selnenia.ui.colorpicker.ColorPickerButtonTmpProgress;
import com.selnenia.ui.colorpicker.ColorPickerButtonTmpValue;
import com.selnenia.ui.colorpicker.ColorPickerDialog;
import com.selnenia.ui.colorpicker.IColorDialogCallback;
import com.selnenia.ui.widgets.overlay.WidgetOverlayServiceTmp;
import com.selnenia.utils.Tracker;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

import java.util.ArrayList;

public class WidgetConfigDialogTmp extends WidgetConfigDialog implements IColorDialogCallback {
	/**
	 * Slot of the color being edited: 0 value, 1 thin, 2 thick, 3 background. It is set in
	 * onColorClick and read when the picker calls back, because onColorSelected receives only the
	 * color and not the slot.
	 */
	private volatile static int currentPos = 0;
	
	
	public WidgetConfigDialogTmp(Activity context) {
		super(context);
	}
	
	
	@Override
	protected void onOkClick() {
		// When the widget is enabled, hide then show restarts the overlay after the settings
		// change. When it is disabled, the overlay is left stopped, so pressing OK never starts
		// it.
		super.onOkClick();

		if(UserSettings.getWidgetTmpEnabled(context)) {
			WidgetOverlayServiceTmp.hide(context);
			WidgetOverlayServiceTmp.show(context);
		}

		dismiss();
	}
	
	
	/**
	 * Any pos outside 0 to 3 leaves currentColor at 0, and the later onColorSelected then writes
	 * no setting.
	 */
	protected void onColorClick(int pos) {
		currentPos = pos;
		
		int currentColor = 0;
		if(pos == 0) {
			currentColor = UserSettings.getWidgetTmpValueColor(context);
		} else if(pos == 1) {
			currentColor = UserSettings.getWidgetTmpThinColor(context);
		} else if(pos == 2) {
			currentColor = UserSettings.getWidgetTmpThickColor(context);
		} else if(pos == 3) {
			currentColor = UserSettings.getWidgetTmpBgColor(context);
		}
		
		// The alpha slider is on, so the chosen color also carries transparency; this dialog
		// receives the result in onColorSelected.
		ColorPickerDialog dialog = new ColorPickerDialog(context, currentColor, this);
		dialog.setAlphaSliderVisible(true);
		dialog.show();
	}
	
	
	
	@Override
	public void onColorSelected(int color) {
		// Uses the same slot mapping as onColorClick, so both chains must change together. For
		// example, the circle button passes 1 and writes the thin color.
		if(currentPos == 0) {
			UserSettings.setWidgetTmpValueColor(context, color);
		} else if(currentPos == 1) {
			UserSettings.setWidgetTmpThinColor(context, color);
		} else if(currentPos == 2) {
			UserSettings.setWidgetTmpThickColor(context, color);
		} else if(currentPos == 3) {
			UserSettings.setWidgetTmpBgColor(context, color);
		}
		
		notifyChange();
	}
	

	
	@Override
	protected String getDialogTitle(Context context) {
		return context.getResources().getString(R.string.widget_config_tmp);
	}
	
	
	@Override
	protected int getSettingsCount() {
		// Must equal the number of labels, controls and layout params built below, which is seven
		// in each list.
		return 7;
	}
	
	
	@Override
	protected ArrayList<String> getDialogLabels() {
		ArrayList<String> labels = new ArrayList<String>(6);

		// Row order here must match the order of controls in getDialogControls and of params in
		// getParams.
		labels.add(context.getResources().getString(R.string.widget_config_enable));
		labels.add(context.getResources().getString(R.string.widget_config_units));
		labels.add(context.getResources().getString(R.string.widget_config_text_color));
		labels.add(context.getResources().getString(R.string.widget_config_circle_color));
		labels.add(context.getResources().getString(R.string.widget_config_progress_color));
		labels.add(context.getResources().getString(R.string.widget_config_bg_color));
		labels.add(context.getResources().getString(R.string.widget_config_size));

		return labels;
	}
	
	
	@SuppressLint("InflateParams")
    @Override
	protected ArrayList<View> getDialogControls(Activity context) {
		ArrayList<View> controls = new ArrayList<View>();

        // row height
        final int settingsRowHeight = UiUtils.getSettingsRowHeight(context);

        // enable switch
        EnableWidgetSwitchView enableSwitchView = new EnableWidgetSwitchView(context, UserSettings.getWidgetTmpEnabled(context)) {
        	@Override
            public void doAction() {
        		// Saves the new state first and then starts or stops the overlay to match it;
        		// isPressed is the switch's state after the tap.
        		UserSettings.setWidgetTmpEnabled(context, isPressed);

                Tracker.trackWidgetEnabled(context, "TMP", isPressed);
                if(isPressed) {
                	WidgetOverlayServiceTmp.show(context);
				} else {
					WidgetOverlayServiceTmp.hide(context);
				}
            }
        };
        controls.add(enableSwitchView);

        // units switch
        boolean isFahrenheit = UserSettings.getThermUnits(context) == 1;
        // The switch starts pressed only when the stored units value is 1. A tap writes 1 or 0, so
        // any other stored value is replaced by 0 once the switch is toggled off.
        EnableWidgetSwitchView unitsSwitchView = new EnableWidgetSwitchView(context, isFahrenheit) {
            @Override
            protected int getOnIcon() {
            	return R.drawable.tmp_on;
            }
        	@Override
            protected int getOffIcon() {
            	return R.drawable.tmp_off;
            }
        	@Override
            public void doAction() {
                UserSettings.setThermUnits(context, isPressed ? 1 : 0);
            }
        	@Override
        	protected boolean canPress() {
        		return true;
        	}
        };
        controls.add(unitsSwitchView);

        // text color
        ColorPickerButtonTmpValue clrBtn1 = new ColorPickerButtonTmpValue(context, settingsRowHeight);
        clrBtn1.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) { 
        		onColorClick(0); 
        	}
        });
        controls.add(clrBtn1);
        
        // circle color
        ColorPickerButtonTmpCircle clrBtn2 = new ColorPickerButtonTmpCircle(context, settingsRowHeight);
        clrBtn2.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) { 
        		onColorClick(1); 
        	}
        });
        controls.add(clrBtn2);
        
        // progress color
        ColorPickerButtonTmpProgress clrBtn3 = new ColorPickerButtonTmpProgress(context, settingsRowHeight);
        clrBtn3.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) { 
        		onColorClick(2); 
        	}
        });
        controls.add(clrBtn3);
        
        // background color
        ColorPickerButtonTmpBg clrBtn4 = new ColorPickerButtonTmpBg(context, settingsRowHeight);
        clrBtn4.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
            	onColorClick(3); 
        	}
        });
        controls.add(clrBtn4);

        
        // tmp widget size
        final int sbMinValue = (int) (10f * UiUtils.screenDensity(context));
        final int sbMaxValue = Math.min(UiUtils.screenWidth(context), UiUtils.screenHeight(context));
        SeekBar sizeSeekBar =  (SeekBar) context.getLayoutInflater().inflate(R.layout.green_seekbar, null);
        sizeSeekBar.setId(31);
        // Arrow keys move the size by one pixel per press.
        sizeSeekBar.setKeyProgressIncrement(1);
        sizeSeekBar.setMax(sbMaxValue);
        // The stored size is used as progress directly, so the setting is kept in pixels.
        sizeSeekBar.setProgress(UserSettings.getWidgetTmpSize(context));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	
        	@Override 
        	public void onStopTrackingTouch(SeekBar seekBar) { } 
        	
        	@Override 
        	public void onStartTrackingTouch(SeekBar seekBar) { } 
        	
        	@Override 
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        		// Progress can still go below the minimum, but such values are saved as the
        		// minimum. At density 2, dragging to 5 stores 20.
        		if(progress < sbMinValue) {
        			progress = sbMinValue;
        		}
        		UserSettings.setWidgetTmpSize(context, progress);
        	} 
        });
        controls.add(sizeSeekBar);
		
		return controls;
	}
	
	
	@Override
	protected ArrayList<RelativeLayout.LayoutParams> getParams() {
		// row height
                final int settingsRowHeight = UiUtils.getSettingsRowHeight(context);
                
                // parameters
                ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<RelativeLayout.LayoutParams>();
                
                // The first six rows are square cells of one row height, aligned to the right
                // edge.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp1);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp2);
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp3);
                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp4);
                RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp5);
                RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(settingsRowHeight, settingsRowHeight);
                lp6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.add(lp6);
                // The seek bar row fills the width and is centered vertically, unlike the square
                // cells above it.
                RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp7.addRule(RelativeLayout.CENTER_VERTICAL);
                params.add(lp7);
		
		return params;
	}
}
