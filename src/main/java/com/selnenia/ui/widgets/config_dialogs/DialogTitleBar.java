/*
 * Builds the coloured title strip used at the top of the config dialogs: a RelativeLayout with one
 * white, centred TextView that fills the bar and takes its text size from the bar height.
 */
package com.selnenia.ui.widgets.config_dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnenia.utils.UiUtils;

public class DialogTitleBar extends RelativeLayout {

    protected int bar_width;
    protected int bar_height;
    protected Context context;
    protected String titleText;
    protected Paint textPaint;
    protected float textSize;

    public DialogTitleBar(Context context, int width, int height, String title) {
        super(context);
        bar_width = width;
        bar_height = height;
        this.context = context;
        titleText = title;

        setPadding(0, 0, 0, 0);

        setBackgroundColor(UiUtils.TITLE_BAR_COLOR);

        TextView titleTextView = new TextView(context);
        // text size is a fraction of the bar height, in pixels
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.35f);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        titleTextView.setText(title);

        // The text view fills the whole bar, so CENTER gravity centres the title both ways; a
        // 100-pixel bar gives 35-pixel text.
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(titleTextView, titleLp);
    }

}
