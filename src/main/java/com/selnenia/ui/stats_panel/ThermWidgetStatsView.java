/*
 * Replaces the circular gauge with a vertical thermometer: a light track line, a solid knob at its
 * bottom, a dark bar rising with the temperature and the reading printed beside it. initPaints
 * builds only the value paint and the two line paints, and onDraw draws no label. Each draw reads
 * both Celsius and Fahrenheit values from PhoneStatsService and picks one according to the
 * UserSettings unit choice.
 */
package com.selnenia.ui.stats_panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.utils.UiUtils;
import com.selnenia.utils.UserSettings;

public class ThermWidgetStatsView extends CircleWidgetStatsView {

    /**
     * These are refreshed at the start of every onDraw and stay 0 until the first draw.
     */
    protected float deviceTempC = 0f;
    protected float deviceTempF = 0f;

    public ThermWidgetStatsView(Context context, int size) {
        super(context, size);
    }

    @Override
    protected void initPaints() {
        // helper Paint, used for calibration
        Paint calibrationPaint = new Paint();
        calibrationPaint.setTypeface(Typeface.create(
                "sans-serif-thin", Typeface.BOLD));

        // value (font bigger, so we don't use valuePaint for calibration)
        float valueMaxHeightPx = viewSizePx * 0.21f;
        float valueMaxWidthPx = viewSizePx * 0.4f;
        float valueTextSize = 1.0f;
        String valueSampleText = "XXXX";
        // No size is set before this loop, so the first check measures at the new Paint's default
        // text size; the limits are 40% of the width and 21% of the height.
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
        valuePaint.setColor(UiUtils.THERM_WIDGET_VALUE_COLOR);
        valuePaint.setAlpha(viewAlpha);

        // circle paints
        float cp1 = viewSizePx * 0.033f;
        float cp2 = viewSizePx * 0.033f;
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
        // Fill and stroke make the knob circle solid.
        darkCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        darkCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        darkCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        darkCirclePaint.setAlpha(viewAlpha);
    }

    @Override
    public void onDraw(Canvas canvas) {
        deviceTempC = PhoneStatsService.getCurrentTemperatureC();
        deviceTempF = PhoneStatsService.getCurrentTemperatureF();

        // draw slider
        {
            // For a 200 px view the track runs at x 44 from y 54 down to y 140, with a knob radius
            // of 4 px (4.6 truncated).
            int startX = (int) (viewSizePx * 0.22f);
            int stopX = startX;

            int startY = (int) (viewSizePx * 0.27f);
            int stopY = (int) (viewSizePx * 0.7f);

            canvas.drawLine(startX, startY, stopX, stopY, lightCirclePaint);

            int cx = startX;
            int cy = stopY;
            int radius = (int) (viewSizePx * 0.023f);
            canvas.drawCircle(cx, cy, radius, darkCirclePaint);

            // A unit setting of 0 means Celsius and any other value selects Fahrenheit; the two
            // ranges, 0 to 80 °C and 32 to 176 °F, are equivalent.
            boolean celsius = UserSettings.getThermUnits(context) == 0;
            float min = celsius ? 0 : 32;
            float max = celsius ? 80 : 176;
            float temp = celsius ? deviceTempC : deviceTempF;

            // Clamping keeps the bar inside the track, but the printed text still uses the
            // unclamped reading.
            if (temp < min)
                temp = min;
            if (temp > max)
                temp = max;

            float valuePct = (temp - min) / (max - min);
            // A higher reading moves valueY up the screen: 40 °C gives 0.5, so in a 200 px view
            // valueY = 140 - 86 * 0.5 = 97.
            float valueY = stopY - (stopY - startY) * valuePct;

            canvas.drawLine(startX, valueY, stopX, stopY, darkCirclePaint);

            // Float concatenation always prints a decimal point, as in "40.0°C".
            String tempValue = celsius ? deviceTempC + "\u00b0C" : deviceTempF
                    + "\u00b0F";
            float valueXPx = viewSizePx * 0.34f;
            // viewSizePx / 2 is integer division, done before the 3% offset is added.
            float valueYPx = viewSizePx / 2 + viewSizePx * 0.03f;
            canvas.drawText(tempValue, valueXPx, valueYPx, valuePaint);
        }

    }
}
