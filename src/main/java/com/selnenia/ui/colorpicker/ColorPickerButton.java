/*
 * Draws a square colour swatch centred inside a RelativeLayout. The constructor sizes the swatch
 * from the host widget size, prepares a fill paint, a border paint and a pattern drawable, then
 * adds an inner PickerButton view that paints all three. The fill colour comes from getBgColor,
 * which returns 0 here and is overridden by subclasses to read a stored setting.
 */
package com.selnenia.ui.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class ColorPickerButton extends RelativeLayout {
    private int btnWidthPx;
    private int btnHeightPx;
    private Paint borderPaint;
    private Rect borderRect;
    private Paint fillPaint;

    private PickerButton button;
    private AlphaPatternDrawable bgDrawable;

    public ColorPickerButton(Context context, int hostWidgetSizePx) {
        super(context);

        //
        // common
        //
        int minBtnSizePx = (int) (hostWidgetSizePx / 2.2);

        // Make sure the side dividable by 4
        int remainder = minBtnSizePx % 4;
        // The side is the host size divided by 2.2 and truncated, then raised to the next multiple
        // of 4 so a quarter of it is a whole number; for a 100 px host, 45 becomes 48.
        while (remainder != 0) {
            minBtnSizePx++;
            remainder = minBtnSizePx % 4;
        }
        btnWidthPx = minBtnSizePx;
        btnHeightPx = btnWidthPx;

        // The border is 5% of the side, truncated: 2 px for a 48 px side.
        int borderStrokeWidth = (int) (btnHeightPx * 0.05);

        borderRect = new Rect();
        borderRect.top = 0;
        borderRect.left = 0;
        borderRect.bottom = btnHeightPx;
        borderRect.right = btnWidthPx;

        // init the paints
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // This runs during construction, so a subclass override executes before that subclass's
        // own constructor body.
        int fillColor = getBgColor(context);
        fillPaint.setColor(fillColor);

        int borderColor = 0xffcbcbcb;
        // line
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderStrokeWidth);

        //
        // init alpha pattern view
        //
        int alphaPatternSize = btnHeightPx / 4;
        // The drawable spans the full host size rather than the swatch, with a pattern size of a
        // quarter of the side (12 px for 48).
        bgDrawable = new AlphaPatternDrawable(hostWidgetSizePx, hostWidgetSizePx, alphaPatternSize);

        //
        // init the button
        //
        button = new PickerButton(context);
        LayoutParams btnLp = new LayoutParams(btnHeightPx, btnHeightPx);
        btnLp.addRule(CENTER_IN_PARENT);
        addView(button, btnLp);
    }

    public int getBgColor(Context context) {
        return 0;
    }

    private class PickerButton extends View {

        public PickerButton(Context context) {
            super(context);
        }

        /**
         * Layers are drawn in order: the pattern drawable, then the fill over it, then the border
         * on top so the fill cannot cover it.
         */
        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            // draw transparent background
            bgDrawable.draw(canvas);
            // fill the area with needed color
            canvas.drawRect(borderRect, fillPaint);
            // draw border
            canvas.drawRect(borderRect, borderPaint);
        }
    }

}
