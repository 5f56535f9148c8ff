/*
 * Base square view that paints a circular gauge: a filled background circle with a thin outline, a
 * thick arc whose sweep is a percentage, a value string in the middle and a label below. The
 * constructor makes the view its own click listener and sizes the text paints once from sizePx.
 * onDraw then pulls colors, texts, percent and enabled state through the protected hooks on every
 * frame. Subclasses therefore override only those hooks and onClick. The base hooks return fixed
 * placeholder values and report the widget as disabled.
 */
package com.selnenia.ui.widgets.buttons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class CircleWidgetButton extends View implements View.OnClickListener {

	protected Paint labelTextPaint;
	protected Paint valueTextPaint;
	protected Paint bgCirclePaint;
	protected Paint thickCirclePaint;
	protected Paint thinCirclePaint;
	protected Activity context;
	protected int sizePx;
		
	public CircleWidgetButton(Activity context, int sizePx) {
		super(context);
		
		this.context = context;
		this.sizePx = sizePx;
		
		this.setOnClickListener(this);
		
		initPaints();
		invalidate();
	}
	
	/**
	 * Builds every paint from sizePx only, so sizePx must be set before this runs and the sizes
	 * never change afterwards.
	 */
	protected void initPaints() {

		// label text
		Paint testPaint = new Paint();
		testPaint.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
		float textSize = 1;
		String sampleText = "XXX";
		float maxHeight = this.sizePx * 0.15F;
		float maxWidth = this.sizePx * 0.4F;
	    testPaint.setTextSize(textSize);
	    // Grows the size in 0.1 steps until the sample reaches 40 percent of sizePx in width or 15
	    // percent in line height (80 and 30 pixels for a 200-pixel widget). The paint is measured
	    // one step behind, so the kept textSize ends 0.1 above the first size that broke a limit.
	    while(testPaint.measureText(sampleText) < maxWidth && 
	    	  (testPaint.descent() - testPaint.ascent()) < maxHeight) 
	    {
	        testPaint.setTextSize(textSize);
	        textSize += 0.1;
	    }	    
	    labelTextPaint = new Paint();
	    labelTextPaint.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
	    labelTextPaint.setTextSize(textSize);
	    labelTextPaint.setAntiAlias(true);
	    labelTextPaint.setColor(Color.BLACK);
	    
	    // value text
	    textSize = 1;
	    // The value font is fitted to this sample, which has a decimal, a degree sign and a unit,
	    // within a 52 percent box (104 pixels at 200). Shorter strings like percents then fit too.
	    sampleText = "100.0\u00B0X";
	    maxHeight = this.sizePx * 0.52F;
	    maxWidth = this.sizePx * 0.52F;
	    testPaint.setTextSize(textSize);
	    while(testPaint.measureText(sampleText) < maxWidth && 
	          (testPaint.descent() - testPaint.ascent()) < maxHeight) 
	    {
	        testPaint.setTextSize(textSize);
	        textSize += 0.1;
	    }
	    valueTextPaint = new Paint();
	    valueTextPaint.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
	    valueTextPaint.setTextSize(textSize);
	    valueTextPaint.setAntiAlias(true);
	    
	    bgCirclePaint = new Paint();
	    bgCirclePaint.setStyle(Paint.Style.FILL);
	    if (bgCirclePaint.getColor() != Color.TRANSPARENT) {
	    	bgCirclePaint.setAlpha(150);
	    }
	    
	    float thinPaintLineSize = 1.0F;
	    // The thick ring scales with the widget, giving 6 pixels at sizePx 200. The thin outline
	    // stays at 1 pixel.
	    float thickPaintLineSize = this.sizePx * 0.03F;
	    thinCirclePaint = new Paint();
	    thinCirclePaint.setStrokeWidth(thinPaintLineSize);
	    thinCirclePaint.setStyle(Paint.Style.STROKE);
	    thinCirclePaint.setAntiAlias(true);
	    
	    thickCirclePaint = new Paint();
	    thickCirclePaint.setStrokeWidth(thickPaintLineSize);
	    thickCirclePaint.setStyle(Paint.Style.STROKE);
	    thickCirclePaint.setStrokeCap(Paint.Cap.ROUND);
	    thickCirclePaint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		
		// Bold value text marks live data, and normal weight marks the preview. The typeface is
		// created on each draw, which is what the lint suppression above covers.
		if (isWidgetEnabled()) {
			valueTextPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
		} else {
			valueTextPaint.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
		}
		
		// set colors
		this.bgCirclePaint.setColor(getBgColor());
	    this.thinCirclePaint.setColor(getThinColor());
	    this.thickCirclePaint.setColor(getThickColor());
	    this.valueTextPaint.setColor(getValueColor());
		
		// draw empty circle
		float cx = this.sizePx * 0.5F;
	    float cy = this.sizePx * 0.45F;
	    float radius = this.sizePx * 0.3F;
	    canvas.drawCircle(cx, cy, radius, this.bgCirclePaint);
	    canvas.drawCircle(cx, cy, radius, this.thinCirclePaint);
	    
	    // draw value arc
	    float arcX1 = this.sizePx * 0.2F;
	    float arcY1 = this.sizePx * 0.15F;
	    float arcX2 = this.sizePx * 0.8F;
	    float arcY2 = this.sizePx * 0.75F;
	    // A start of -90 degrees is twelve o'clock, and the sweep runs clockwise. For example, 25
	    // percent gives 360 * 25 / 100 = 90 degrees, ending at three o'clock.
	    float startAngle = -90f;
	    float sweepAngle = 360f * getValuePercent() / 100f;
	    boolean useCenter = false;
	    RectF r = new RectF();
	    r.left = arcX1;
	    r.top = arcY1;
	    r.right = arcX2;
	    r.bottom = arcY2;
	    canvas.drawArc(r, startAngle, sweepAngle, useCenter, this.thickCirclePaint);
	    
	    // draw label text
	    String text = getLabelText();
	    // Centers the text horizontally. sizePx/2 is integer division, so odd sizes are off by
	    // half a pixel.
	    float x = (this.sizePx/2) - (labelTextPaint.measureText(text)/2);
	    float y = this.sizePx * 0.91F;
	    canvas.drawText(text, x, y, labelTextPaint);
	    
	    // draw value text
	    text = getValueText();
	    x = (this.sizePx/2) - (valueTextPaint.measureText(text)/2);
	    // The baseline sits at 47 percent plus a fifth of the line height, so the value text lands
	    // roughly on the circle's center.
	    y = this.sizePx * 0.47F + ((valueTextPaint.descent() - valueTextPaint.ascent()) / 5f);
	    canvas.drawText(text, x, y, valueTextPaint);
	}

	/**
	 * Does nothing in the base class. Each gauge subclass overrides this to open its own config
	 * dialog.
	 */
	@Override
	public void onClick(View v) {}
	
	
	protected int getValueColor() {
		return Color.BLACK;
	}
	
	protected int getBgColor() {
		return Color.LTGRAY;
	}
	
	protected int getThinColor() {
		return Color.GRAY;
	}
	
	protected int getThickColor() {
		return Color.BLACK;
	}
	
	
	/**
	 * The placeholder hooks below draw a generic 25 percent gauge labelled XXX. Subclasses replace
	 * them with setting-driven values.
	 */
	protected String getLabelText() {
		return "XXX";
	}
	
	protected String getValueText() {
		return "25%";
	}

	protected int getValuePercent() {
		return 25;
	}
	
	protected boolean isWidgetEnabled() {
		return false;
	}
}
