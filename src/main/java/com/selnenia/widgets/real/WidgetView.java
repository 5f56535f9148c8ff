/*
 * Draws a square gauge of sizePx pixels: a filled background disc with a thin ring, a thick arc
 * that sweeps clockwise from the top in proportion to a percentage, and a centred value label.
 * Paints are sized once in the constructor. onDraw calls the overridable hooks for colours,
 * percentage and text on every draw, so subclasses supply data and styling without changing the
 * drawing code.
 */
package com.selnenia.widgets.real;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.ImageView;

public class WidgetView extends ImageView {
	protected Paint valueTextPaint;
	protected Paint bgCirclePaint;
	protected Paint thinCirclePaint;
	protected Paint thickCirclePaint;
	protected Context context;
	/**
	 * Side length in pixels of the drawn square; every coordinate and stroke width is a fraction
	 * of it.
	 */
	protected int sizePx;

	public WidgetView(Context context, int sizePx) {
		super(context);
		setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
		setWillNotDraw(false);
		setScaleType(ScaleType.CENTER_INSIDE);
		this.context = context;
		this.sizePx = sizePx;
		initPaints();
	}

	/**
	 * Grows a trial text size from 1 in 0.1 steps until the sample label reaches 60% of sizePx in
	 * width or in ascent-to-descent height, then gives the resulting size to the bold label paint.
	 */
	protected void initPaints() {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		float maxTextHeight = sizePx * 0.6f;
		float maxTextWidth = sizePx * 0.6f;
		float textSize = 1f;
		float textWidth = -1f;
		String sampleText;
		// The temperature subclass needs room for a longer label, with a decimal and a unit, than
		// the percentage widgets.
		if (getClass() != WidgetViewTmp.class) {
			sampleText = "100%";
		} else {
			sampleText = "100.0°F";
		}
		paint.setTextSize(textSize);
		while (true) {
			textWidth = paint.measureText(sampleText);
			if (textWidth < maxTextWidth) {
				if (paint.descent() - paint.ascent() < maxTextHeight) {
					paint.setTextSize(textSize);
					textSize += 0.1;
				} else {
					break;
				}	
			} else {
				break;
			}
		}
		valueTextPaint = new Paint();
		valueTextPaint.setTypeface(Typeface.create("sans-serif-thin",
				Typeface.BOLD));
		valueTextPaint.setTextSize(textSize);
		valueTextPaint.setAntiAlias(true);
		bgCirclePaint = new Paint();
		bgCirclePaint.setStyle(Paint.Style.FILL);
		// The thin ring is 1% of sizePx but at least 1 px, so 60 px gives 1 px rather than 0.6 px;
		// the arc stroke is 3.5%, or 2.1 px at that size.
		float thinStrokeWidth = Math.max(1f, sizePx * 0.01f);
		float thickStrokeWidth = sizePx * 0.035f;
		thinCirclePaint = new Paint();
		thinCirclePaint.setStrokeWidth(thinStrokeWidth);
		thinCirclePaint.setStyle(Paint.Style.STROKE);
		thinCirclePaint.setAntiAlias(true);
		thickCirclePaint = new Paint();
		thickCirclePaint.setStrokeWidth(thickStrokeWidth);
		thickCirclePaint.setStyle(Paint.Style.STROKE);
		thickCirclePaint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// Colours are read from the hooks on each draw, so a changed setting appears on the next
		// redraw without rebuilding the paints.
		bgCirclePaint.setColor(getBgColor());
		thinCirclePaint.setColor(getThinColor());
		thickCirclePaint.setColor(getThickColor());
		valueTextPaint.setColor(getValueColor());
		// A radius of 0.4 of sizePx matches the arc bounds of 0.1 to 0.9 below, so the arc lies on
		// the ring.
		float cx = sizePx * .5f, cy = sizePx * .5f, radius = sizePx * .4f;
		canvas.drawCircle(cx, cy, radius, bgCirclePaint);
		canvas.drawCircle(cx, cy, radius, thinCirclePaint);
		canvas.drawCircle(cx, cy, radius, bgCirclePaint);
		float left = sizePx * .1f;
		float top = sizePx * .1f;
		float right = sizePx * .9f;
		float bottom = sizePx * .9f;
		boolean useCenter = false;
		float startAngle = -90f;
		// An angle of -90 degrees is the top of the circle and sweeps run clockwise; for example,
		// 25 percent sweeps 90 degrees and ends at the right.
		float sweepAngle = 360f * getValuePercent() / 100f;
		RectF r = new RectF();
		r.left = left;
		r.top = top;
		r.right = right;
		r.bottom = bottom;
		canvas.drawArc(r, startAngle, sweepAngle, useCenter, thickCirclePaint);
		String text = getValueText();
		
		// sizePx / 2 is integer division, so 101 px gives a centre of 50.
		float textX = (sizePx / 2) - (valueTextPaint.measureText(text) / 2f);
		float textY = (sizePx * .52f) + (valueTextPaint.descent());
		canvas.drawText(text, textX, textY, valueTextPaint);
	}
	
	/**
	 *@return text which is shown inside the widget. Implemented in subclasses.
	 */
	protected String getValueText() {
		return "";
	}

	/**
	 *@return filled part of the inner arc in percent. Implemented in subclasses.
	 */
	protected float getValuePercent() {
		return 0;
	}

	/**
	 *@return value of the measured characteristics. Implemented in subclasses.
	 */
	protected float getValue() {
		return 0;
	}

	/**
	 *@return color of the text which is shown inside the widget. Implemented in subclasses.
	 */
	protected int getValueColor() {
		return Color.BLACK;
	}

	/**
	 *@return color of the main background circle. Implemented in subclasses.
	 */
	protected int getBgColor() {
		return Color.LTGRAY;
	}
	
	/**
	 *@return color of the outer circle. Implemented in subclasses.
	 */
	protected int getThinColor() {
		return Color.GRAY;
	}

	/**
	 *@return color of the inner sweep arc. Implemented in subclasses.
	 */
	protected int getThickColor() {
		return Color.BLACK;
	}
}
