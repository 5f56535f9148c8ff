/*
 * Draws a circular gauge made of a text label, a centred value string and a 280-degree arc whose
 * darker part grows with a percentage. initPaints rebuilds all four paints from the current
 * viewSizePx and viewAlpha. The constructor and both setters rerun it before calling invalidate,
 * so onDraw always works with paints that match the current size. The label, the value text and
 * the percentage come from hook methods that return empty or zero here and are overridden by
 * subclasses, which also use the stored context to read resources.
 */
package com.selnenia.ui.stats_panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.selnenia.utils.UiUtils;

public class CircleWidgetStatsView extends View {

    protected int viewSizePx;
    protected Paint labelPaint;
    protected Paint valuePaint;
    protected Paint lightCirclePaint;
    protected Paint darkCirclePaint;
    /**
     * This value is applied to every paint as it is built; 255 leaves them opaque.
     */
    protected int viewAlpha = 255;
    protected Context context;

    public CircleWidgetStatsView(Context context, int size) {
        super(context);

        this.context = context;
        this.viewSizePx = size;

        initPaints();
        invalidate();
    }

    /**
     * Text sizes and stroke widths scale with the size, so the paints are recomputed before the
     * redraw.
     */
    public void setSizePx(int size) {
        this.viewSizePx = size;
        initPaints();
        invalidate();
    }

    /**
     * Takes an int from 0 to 255 and changes only the paints, not the View's own float alpha; the
     * light arc gets half, so 255 gives 127.
     */
    public void setAlpha(int alpha) {
        this.viewAlpha = alpha;
        initPaints();
        invalidate();
    }

    protected void initPaints() {
        // helper Paint, used for calibration
        Paint calibrationPaint = new Paint();
        calibrationPaint.setTypeface(Typeface.create(
                "sans-serif-thin", Typeface.NORMAL));

        // label
        float labelMaxHeightPx = viewSizePx * 0.15f;
        // The width limit works out to 16% of the view; for a 200 px view the label may be 32 px
        // wide and 30 px tall.
        float labelMaxWidthPx = viewSizePx * 0.4f / 2.5f;
        float labelSize = 1.0f;
        String labelSample = "XXX";
        // Grow the text size in 0.1 steps until the sample hits the width or height limit. The
        // first check measures size 1. If viewSizePx is 0, the loop never runs and the size stays
        // 1. Because the size is set before the increment, the result ends one step past the last
        // measured size.
        calibrationPaint.setTextSize(labelSize);
        while (calibrationPaint.measureText(labelSample) < labelMaxWidthPx
                && (calibrationPaint.descent() - calibrationPaint.ascent()) < labelMaxHeightPx) {
            calibrationPaint.setTextSize(labelSize);
            labelSize += 0.1;
        }

        labelPaint = new Paint();
        labelPaint.setTypeface(Typeface.create(
                "sans-serif-thin", Typeface.BOLD));
        labelPaint.setTextSize(labelSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(UiUtils.CIRCLE_WIDGET_LABEL_COLOR);
        labelPaint.setAlpha(viewAlpha);

        // value (font bigger, so we don't use valuePaint for calibration)
        float valueMaxHeightPx = viewSizePx * 0.32f;
        // For a 200 px view the sample may reach 84 px wide and 64 px tall.
        float valueMaxWidthPx = viewSizePx * 0.42f;
        float valueTextSize = 1.0f;
        String valueSampleText = "100%";
        // Like the label loop, this one starts measuring from size 1.
        calibrationPaint.setTextSize(valueTextSize);
        while (calibrationPaint.measureText(valueSampleText) < valueMaxWidthPx
                && (calibrationPaint.descent() - calibrationPaint.ascent()) < valueMaxHeightPx) {
            calibrationPaint.setTextSize(valueTextSize);
            valueTextSize += 0.1;
        }

        valuePaint = new Paint();
        valuePaint.setTypeface(Typeface.create(
                "sans-serif-thin", Typeface.NORMAL));
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(UiUtils.CIRCLE_WIDGET_VALUE_COLOR);
        valuePaint.setAlpha(viewAlpha);

        // circle paints
        float cp1 = viewSizePx * 0.03f;
        float cp2 = viewSizePx * 0.03f;
        lightCirclePaint = new Paint();
        lightCirclePaint.setColor(UiUtils.CIRCLE_WIDGET_PROGRESS_1);
        lightCirclePaint.setStrokeWidth(cp1);
        lightCirclePaint.setStyle(Paint.Style.STROKE);
        lightCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        lightCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        lightCirclePaint.setAlpha(viewAlpha / 2);

        darkCirclePaint = new Paint();
        darkCirclePaint.setColor(UiUtils.CIRCLE_WIDGET_PROGRESS_2);
        darkCirclePaint.setStrokeWidth(cp2);
        darkCirclePaint.setStyle(Paint.Style.STROKE);
        darkCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        darkCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        darkCirclePaint.setAlpha(viewAlpha);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // draw label
        String label = getWidgetLabel();
        // Integer halving of viewSizePx minus half the text width centres the label; its baseline
        // sits at three quarters of the height.
        float labelXPx = viewSizePx / 2 - labelPaint.measureText(label) / 2f;
        float labelYPx = viewSizePx * 0.75f;
        canvas.drawText(label, labelXPx, labelYPx, labelPaint);

        // draw value
        String displayValue = getDisplayValue();
        // Dividing the width by 2.3 instead of 2 starts the text slightly right of exact centre;
        // the baseline drops a fifth of the text height below the middle.
        float valueXPx = viewSizePx / 2 - valuePaint.measureText(displayValue) / 2.3f;
        float valueYPx = viewSizePx / 2 + ((valuePaint.descent() - valuePaint
                .ascent()) / 5);
        canvas.drawText(displayValue, valueXPx, valueYPx, valuePaint);

        // draw circular progress
        float arcLeft = viewSizePx * 0.2f;
        float arcTop = viewSizePx * 0.2f;
        float arcRight = viewSizePx * 0.8f;
        float arcBottom = viewSizePx * 0.8f;
        boolean useCenter = false;
        // Angles run clockwise from 3 o'clock, so the track spans 130 to 410 (that is, 50) degrees
        // and leaves an 80-degree gap at the bottom.
        float startAngle = 130;
        float arcSweep = 280;
        // Maps the percentage onto the 280-degree track, so 50 gives 140 degrees; the value is
        // used without clamping.
        float darkArcSweep = getValuePercent() * arcSweep / 100f;

        RectF pie = new RectF();
        pie.left = arcLeft;
        pie.top = arcTop;
        pie.right = arcRight;
        pie.bottom = arcBottom;

        // The full light track is drawn first, and the dark portion is then drawn over it from the
        // same start angle.
        canvas.drawArc(pie, startAngle, arcSweep, useCenter, lightCirclePaint);

        canvas.drawArc(pie, startAngle, darkArcSweep, useCenter,
                darkCirclePaint);
    }

    /**
     * By default these give an empty label and value and a zero-length dark arc until a subclass
     * overrides them.
     */
    protected int getValuePercent() {
        return 0;
    }

    protected String getValue() {
        return "";
    }

    protected String getDisplayValue() {
        return "";
    }

    protected String getWidgetLabel() {
        return "";
    }

}
