/*
 * A tappable image that acts as an on/off switch, showing the on or off drawable as its
 * background. Each accepted tap flips isPressed, swaps the drawable and then calls the subclass's
 * doAction, which reads isPressed as the new state. Turning the switch off is always accepted.
 * Turning it on goes through canPress, which may open a usage-stats dialog or a purchase dialog
 * instead.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selnenia.ui.DialogsBuilder;
import com.selnenia.utils.UsageStatsUtils;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public abstract class EnableWidgetSwitchView extends ImageView implements View.OnTouchListener {

    /**
     * Holds the switch's current on/off state rather than a finger-down state, and is seeded from
     * the constructor's enabled argument.
     */
    protected boolean isPressed = false;
    protected Activity context;

    public EnableWidgetSwitchView(final Activity context, boolean enabled) {
        super(context);
        this.context = context;

        setOnTouchListener(this);
        setScaleType(ScaleType.CENTER_INSIDE);

        isPressed = enabled;
        setBackgroundResource(isPressed ? getOnIcon() : getOffIcon());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN flips the switch, so one tap flips it once; returning true consumes the
        // whole gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // isPressed is tested first, so switching off short-circuits past canPress and its
            // dialogs.
            if (isPressed || canPress()) {
                isPressed = !isPressed;
                setBackgroundResource(isPressed ? getOnIcon() : getOffIcon());
                doAction();
            }
        }

        return true;
    }

    /**
     * Usage-stats access is checked first; if it is required, the dialog is shown and the tap is
     * refused. Otherwise the four widget flags are counted, and promo, pro or a count of zero
     * allows the tap. A free user can therefore enable one widget: with CPU already on, the count
     * is 1 and the purchase dialog opens instead.
     */
    protected boolean canPress() {
        int widgetsEnabled = 0;

        if (UsageStatsUtils.usageStatsRequired(context)) {
            UsageStatsUtils.usageStatsDialog(context);
            return false;
        } else {
            if (UserSettings.getWidgetCpuEnabled(context))
                widgetsEnabled++;

            if (UserSettings.getWidgetRamEnabled(context))
                widgetsEnabled++;

            if (UserSettings.getWidgetBatEnabled(context))
                widgetsEnabled++;

            if (UserSettings.getWidgetTmpEnabled(context))
                widgetsEnabled++;

            if (UserSettings.getPromoVersion(context) || UserSettings.getProVersion(context) || widgetsEnabled == 0) {
                return true;
            } else {
                DialogsBuilder.purchasePremiumDialog(context, 2);
                return false;
            }
        }
    }

    protected int getOnIcon() {
        return R.drawable.switch_on;
    }

    protected int getOffIcon() {
        return R.drawable.switch_off;
    }

    public abstract void doAction();

}
