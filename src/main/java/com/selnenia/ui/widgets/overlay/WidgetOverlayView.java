/*
 * Draws one round overlay gauge: a filled disc with a thin ring, a thick arc whose sweep follows a
 * percentage, and a centred value label. The constructor sizes all paints once from sizePx. onDraw
 * then re-reads the colours, percentage and text on every frame through protected getters, which
 * subclasses override. updateValue stores a new reading and requests a redraw, so the next frame
 * picks it up.
 */
package com.selnenia.ui.widgets.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class WidgetOverlayView extends View
{
    protected Paint valueTextPaint;
    protected Paint bgCirclePaint;
    protected Paint thinCirclePaint;
    protected Paint thickCirclePaint;
    /**
     * Kept volatile because updateValue may be called off the UI thread while onDraw reads the
     * value.
     */
    protected volatile float value;
    protected Context context;
    protected int sizePx;

    /**
     * invalidate only schedules a redraw, and the new value appears on the next onDraw.
     */
    protected void updateValue(float value) { this.value = value; invalidate(); }

    public WidgetOverlayView(Context context, int sizePx)
    {
       super(context);
       this.context = context;
       this.sizePx = sizePx;
       initPaints();
    }

    /**
     * Must run after sizePx is set, because every stroke width and the font size are fractions of
     * it.
     */
    protected void initPaints()
    {
        // calculate optimal font size for value text
        Paint valueTextPaintHelper = new Paint();
        valueTextPaintHelper.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        float VALUE_TEXT_HEIGHT_PERCENT_LIMIT = 0.6f;
        float VALUE_TEXT_WIDTH_PERCENT_LIMIT  = 0.6f;
        float VALUE_TEXT_MAX_HEIGHT = VALUE_TEXT_HEIGHT_PERCENT_LIMIT * sizePx;
        float VALUE_TEXT_MAX_WIDTH  = VALUE_TEXT_WIDTH_PERCENT_LIMIT * sizePx;
        float VALUE_TEXT_SIZE=1;
        // The sample string is the widest label each widget expects. The temperature view uses a
        // longer one so that a label such as 100.0°F still fits.
        String valueTextExample= (getClass() != WidgetOverlayViewTmp.class) ? "100%" : "100.0°F";
        valueTextPaintHelper.setTextSize(VALUE_TEXT_SIZE);
        // The text size is grown in steps of 0.1 until the sample is 60% of the widget wide or its
        // line is 60% of the widget tall. For sizePx 100, both limits are 60 px.
        while(valueTextPaintHelper.measureText(valueTextExample)<VALUE_TEXT_MAX_WIDTH && (valueTextPaintHelper.descent() - valueTextPaintHelper.ascent())<VALUE_TEXT_MAX_HEIGHT)
        {
            valueTextPaintHelper.setTextSize(VALUE_TEXT_SIZE);
            VALUE_TEXT_SIZE+=0.1;
        }

        // create text paint
        valueTextPaint = new Paint();
        valueTextPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
        valueTextPaint.setTextSize(VALUE_TEXT_SIZE);
        valueTextPaint.setAntiAlias(true);

        // create fill paint
        bgCirclePaint = new Paint();
        bgCirclePaint.setStyle(Paint.Style.FILL);

        // create circle paints
        float CIRCLE_THIN_WIDTH_PERCENT=0.01f;
        float CIRCLE_THICK_WIDTH_PERCENT=0.04f;
        float CIRCLE_WIDTH_MIN=1;
        // The thin ring is never narrower than 1 px, while the thick arc has no minimum. For
        // sizePx 100 they are 1 and 4 px; for 50 they are 1 and 2 px.
        float CIRCLE_THIN_WIDTH=Math.max(CIRCLE_WIDTH_MIN, CIRCLE_THIN_WIDTH_PERCENT  * sizePx);
        float CIRCLE_THICK_WIDTH=CIRCLE_THICK_WIDTH_PERCENT * sizePx;
        thinCirclePaint =new Paint();
        thinCirclePaint.setStrokeWidth(CIRCLE_THIN_WIDTH);
        thinCirclePaint.setStyle(Paint.Style.STROKE);
        thinCirclePaint.setAntiAlias(true);
        thickCirclePaint=new Paint();
        thickCirclePaint.setStrokeWidth(CIRCLE_THICK_WIDTH);
        thickCirclePaint.setStyle(Paint.Style.STROKE);
        thickCirclePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas c)
    {
        // update colors every draw (very cheap operation)
        bgCirclePaint.setColor(getBgColor());
        thinCirclePaint.setColor(getThinColor());
        thickCirclePaint.setColor(getThickColor());
        valueTextPaint.setColor(getValueColor());

        // draw widget background and thin circle
        float CIRCLE_X = 0.5f   * sizePx;
        float CIRCLE_Y = 0.5f   * sizePx;
        float CIRCLE_SIZE = 0.4f * sizePx;
        // The disc and the thin ring share the same centre and a radius of 40% of the widget,
        // leaving a margin so the ring stroke is not clipped.
        c.drawCircle(CIRCLE_X, CIRCLE_Y, CIRCLE_SIZE, bgCirclePaint);
        c.drawCircle(CIRCLE_X, CIRCLE_Y, CIRCLE_SIZE, thinCirclePaint);

        // draw thick circle
        float THICK_CIRCLE_X = 0.5f    * sizePx;
        float THICK_CIRCLE_Y = 0.5f    * sizePx;
        float THICK_CIRCLE_SIZE = 0.4f * sizePx;
        float THICK_CIRCLE_HOLE_PERCENTAGE=0.80f;
        c.drawCircle(THICK_CIRCLE_X, THICK_CIRCLE_Y, THICK_CIRCLE_SIZE, bgCirclePaint);
        // With a hole of 0.80, the arc bounds run from 10% to 90% of the widget, giving the same
        // 40% radius as the ring.
        float THICK_ARC_TOP_X      = (0.5f   * (1-THICK_CIRCLE_HOLE_PERCENTAGE)) * sizePx;
        float THICK_ARC_TOP_Y      = (0.5f   * (1-THICK_CIRCLE_HOLE_PERCENTAGE)) * sizePx;
        float THICK_ARC_BOTTOM_X   = (0.5f   * (1+THICK_CIRCLE_HOLE_PERCENTAGE)) * sizePx;
        float THICK_ARC_BOTTOM_Y   = (0.5f   * (1+THICK_CIRCLE_HOLE_PERCENTAGE)) * sizePx;
        // The percentage maps to degrees, so 25 gives a 90° sweep and 100 gives a full circle.
        float valueAngle = 360 * getValuePercent() /100.0f;
        RectF r= new RectF();
        r.left  = THICK_ARC_TOP_X;
        r.top     = THICK_ARC_TOP_Y;
        r.right   = THICK_ARC_BOTTOM_X;
        r.bottom= THICK_ARC_BOTTOM_Y;
        // A start of -90 puts the arc's start at the top, and it sweeps clockwise. Passing false
        // draws an open arc rather than a pie wedge.
        c.drawArc(r, -90, valueAngle, false, thickCirclePaint);


        // draw text value
        String valueText = getValueText();
        // The label is centred horizontally by subtracting half its measured width from the
        // middle.
        float VALUE_TEXT_X  = sizePx / 2 - valueTextPaint.measureText(valueText)/2;
        // The baseline sits just below the centre, shifted down by the descent.
        float VALUE_TEXT_Y  = 0.52f* sizePx  + valueTextPaint.descent();
        c.drawText(valueText, VALUE_TEXT_X, VALUE_TEXT_Y, valueTextPaint);
    }

    // child classes need to override these to give different colors
    protected int getValueColor()    { return Color.BLACK; }
    protected int getBgColor()        { return Color.LTGRAY; }
    protected int getThinColor()    { return Color.GRAY;    }
    protected int getThickColor()    { return Color.BLACK; }
    protected String getValueText()    { return ""; }
    protected float getValuePercent()    { return value; }
}
