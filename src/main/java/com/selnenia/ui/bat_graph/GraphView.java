/*
 * Draws a battery chart: a header with the current level and charge state at the top, a status
 * line at the bottom, and a framed grid between them with percentage labels on the left and time
 * labels below. The grid holds a filled history shape and an optional estimation shape. Font sizes
 * are fitted once at construction, by growing a measuring paint until sample strings built from
 * the largest level and longest wording fill a fixed share of the view. onDraw then recomputes the
 * layout from those paints and reads PhoneStatsService on every draw.
 */
package com.selnenia.ui.bat_graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.battery.BatteryInfo;
import com.selnenia.battery.GraphData;
import com.selnenia.utils.UiUtils;
import com.selnenia.widgets.R;

import java.util.Calendar;
import java.util.Vector;

public class GraphView extends View {

	protected Context context;
	protected int padding;
	protected int graphWidth;
	protected int graphHeight;
	protected Paint headerPaint;
	protected Paint statusPaint;
	protected Paint graphDashFieldPaint;
	protected Paint graphFieldPaint;
	protected Paint graphLabelsPaint;
	protected Paint historyPointsPaint;
	protected Paint estimationPointsPaint;

	/**
	 * Width and height come from the caller and are not measured from layout; they must be stored
	 * before initPaints runs, since every size it computes is a fraction of them.
	 */
	public GraphView(Context context, int width, int height) {
		super(context);
		
		this.context = context;
		this.graphWidth = width;
		this.graphHeight = height;
		
		// Padding is 5% of the width on every side, e.g. a width of 400 gives 20 px.
		padding = (int) (graphWidth*0.05);
		
		initPaints();
	}

	/**
	 * Each text fitting loop checks the size set on the previous pass, so the size given to the
	 * final paint is the loop's last fontSize, one step beyond the size last measured.
	 */
	protected void initPaints(){
		
		float fontSize = 1;
		String headerText, statusText, graphLabelText;
		Paint textMeasurePaint = new Paint();
		textMeasurePaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		
		// calculate header paint
		float maxHeaderWidth = graphWidth * 0.65f;
		// The header may take 65% of the width and 6% of the height; a 400x600 view allows 260 px
		// of width and 36 px of line height (descent minus ascent).
		float maxHeaderHeight = graphHeight * 0.06f;
		
		headerText = getMaxHeaderString().toUpperCase();
				
		textMeasurePaint.setTextSize(fontSize);
		// Growth stops as soon as either limit is reached, so the tighter of width or height
		// decides the font size.
		while (textMeasurePaint.measureText(headerText) < maxHeaderWidth && textMeasurePaint.descent() - textMeasurePaint.ascent() < maxHeaderHeight){
			textMeasurePaint.setTextSize(fontSize);
			fontSize += 0.1;
		}
		headerPaint = new Paint();
		headerPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
		headerPaint.setTextSize(fontSize);
		headerPaint.setAntiAlias(true);
		headerPaint.setColor(UiUtils.GRAPH_HEADER_COLOR);
		
		// calculate status paint
		float maxStatusWidth = graphWidth*0.65f;
		// Status text gets the same width share as the header but only 4% of the height.
		float maxStatusHeight = graphHeight*0.04f;
		
		fontSize = 1;
		statusText = getMaxStatusString();
		
		textMeasurePaint.setTextSize(fontSize);
		while (textMeasurePaint.measureText(statusText) < maxStatusWidth && textMeasurePaint.descent() - textMeasurePaint.ascent() < maxStatusHeight){
			textMeasurePaint.setTextSize(fontSize);
			fontSize += 0.1;
		}
		
		statusPaint = new Paint();
		statusPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		statusPaint.setTextSize(fontSize);
		statusPaint.setAntiAlias(true);
		statusPaint.setColor(UiUtils.GRAPH_STATUS_COLOR);
		
		// graph field paint
		graphFieldPaint = new Paint();
		graphFieldPaint.setStyle(Paint.Style.STROKE);
		graphFieldPaint.setAntiAlias(true);
		graphFieldPaint.setDither(true);
		graphFieldPaint.setColor(UiUtils.GRAPH_FIELD_COLOR);
		// Every line and fill outline is one pixel scaled by the value UiUtils.screenDensity
		// returns.
		float gStrokeWidth = UiUtils.screenDensity(context) * 1;
		graphFieldPaint.setStrokeWidth(gStrokeWidth);
		
		// graph dash field paint
		graphDashFieldPaint = new Paint();
		graphDashFieldPaint.setStyle(Paint.Style.STROKE);
		graphDashFieldPaint.setAntiAlias(true);
		graphDashFieldPaint.setDither(true);
		graphDashFieldPaint.setColor(UiUtils.GRAPH_FIELD_COLOR);
		graphDashFieldPaint.setStrokeWidth(gStrokeWidth);
		
		// calculate graph labels paint
		float topBottomLabelSpace = graphHeight*0.08f;
		// Label strips take 8% of the height, and label text may use 60% of a strip's height and
		// 90% of its width; at height 600 that is a 48 px strip, 28.8 px of text height and 43.2
		// px of width. "100%" is measured because it is the widest percentage label drawn.
		float topBottomLabelMaxHeight = topBottomLabelSpace*0.6f;
		
		float leftLabelSpace = topBottomLabelSpace;
		float leftLabelMaxWidth = leftLabelSpace*0.9f;
		
		fontSize = 1;
		graphLabelText = "100%";
		
		textMeasurePaint.setTextSize(fontSize);
		while (textMeasurePaint.measureText(graphLabelText) < leftLabelMaxWidth && textMeasurePaint.descent() - textMeasurePaint.ascent() < topBottomLabelMaxHeight){
			textMeasurePaint.setTextSize(fontSize);
			// A finer 0.05 step is used because label fonts are small.
			fontSize += 0.05;
		}
		
		graphLabelsPaint = new Paint();
		graphLabelsPaint.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		graphLabelsPaint.setTextSize(fontSize);
		graphLabelsPaint.setAntiAlias(true);
		graphLabelsPaint.setColor(UiUtils.GRAPH_LABELS_COLOR);
		
		// history points paint
		historyPointsPaint = new Paint();
		historyPointsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		historyPointsPaint.setAntiAlias(true);
		historyPointsPaint.setDither(true);
		historyPointsPaint.setStrokeWidth(gStrokeWidth);
		historyPointsPaint.setColor(UiUtils.GRAPH_BATTERY_HISTORY_COLOR);
		
		// estimation points paint
		estimationPointsPaint = new Paint();
		estimationPointsPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		estimationPointsPaint.setAntiAlias(true);
		estimationPointsPaint.setDither(true);
		estimationPointsPaint.setStrokeWidth(gStrokeWidth);
		estimationPointsPaint.setColor(UiUtils.GRAPH_BATTERY_ESTIMATION_COLOR);
	}
	
	/**
	 * Paths and the dash effect are allocated on each draw, which the lint warning would otherwise
	 * flag.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// Data is fetched on every draw, so the chart reflects the service's state at the moment
		// of drawing.
		GraphData graphData = PhoneStatsService.getGraphData();
		
		String headerText = getHeaderText().toUpperCase();
		// Ascent is negative, so subtracting it puts the top of the header text exactly at the
		// padding line.
		float headerBaseline = padding - headerPaint.ascent();
		float headerHeight = headerPaint.descent() - headerPaint.ascent();
		canvas.drawText(headerText, padding, headerBaseline, headerPaint);
		
		String statusText = PhoneStatsService.getBatteryStatusText(context);
		// The status baseline is raised by its descent so the glyph bottoms end at the bottom
		// padding.
		float statusBaseline = graphHeight - padding - statusPaint.descent();
		float statusHeight = statusPaint.descent() - statusPaint.ascent();
		canvas.drawText(statusText, padding, statusBaseline, statusPaint);

		float topBottomLabelSpace = graphHeight * 0.08f;
		float leftLabelSpace = topBottomLabelSpace;
		float leftLabelMaxWidth = leftLabelSpace * 0.9f;

		// At 400x600 with 20 px padding and a 48 px strip, the frame's left edge is 68 and its
		// right edge is 356, since only half a strip is kept on the right.
		float graphLeft = padding + leftLabelSpace;
		float graphRight = graphWidth - padding - leftLabelSpace / 2;
		float graphTop = padding + headerHeight + topBottomLabelSpace;
		float graphBottom = graphHeight - padding - statusHeight - topBottomLabelSpace;

		float graphAreaHeight = graphBottom - graphTop;
		float graphAreaWidth = graphRight - graphLeft;

		canvas.drawRect(graphLeft, graphTop, graphRight, graphBottom, graphFieldPaint);

		// Ten bands of equal height; the loop draws the nine inner dashed lines, and drawRect
		// already supplies the top and bottom edges.
		float delta = (graphAreaHeight / 10);
		float drawPos = graphTop + delta;
		float pathInterval = 1;
		
		// One pixel of dash is followed by two pixels of gap.
		graphDashFieldPaint.setPathEffect(new DashPathEffect(new float[]{pathInterval,pathInterval*2},0));
		for (int i = 0; i < 9; ++i) {
			Path dashPath = new Path();
			dashPath.moveTo(graphLeft, drawPos);
			dashPath.lineTo(graphRight, drawPos);
			canvas.drawPath(dashPath, graphDashFieldPaint);
			drawPos += delta;
		}

		// Vertical spacing is a twentieth of the height, half the band height, so the number of
		// vertical lines depends on the frame's width.
		float horizontalDelta = (graphAreaHeight / 20);
		drawPos = graphLeft + horizontalDelta;
		for (; drawPos < graphRight; drawPos += horizontalDelta) {
			Path dashPath = new Path();
			dashPath.moveTo(drawPos, graphTop);
			dashPath.lineTo(drawPos, graphBottom);
			canvas.drawPath(dashPath, graphDashFieldPaint);
		}

		float labelX = padding;
		float labelY = graphTop + graphLabelsPaint.descent();
		// Eleven labels run from 100% down to 0%, stepping by delta so each sits on a grid line.
		// Two-digit labels shift right by a quarter of the label width and "0%" by half the
		// padding, moving the narrower strings toward the frame.
		for (int i = 0; i <= 10; ++i) {
			String label = String.valueOf((10 - i) * 10) + "%";
			float shiftX = labelX;

			if (i < 10 && i > 0)
				shiftX += leftLabelMaxWidth * 0.25f;
			if (i == 10)
				shiftX += labelX * 0.5f;

			canvas.drawText(label, shiftX, labelY, graphLabelsPaint);
			labelY += delta;
		}

		// draw time labels under graph, left, middle, right
		String[] timeLabels = getTimeLabels(graphData);
		
		String label = timeLabels[0];
		float shiftX = graphLeft;
		// Since ascent is negative, the baseline sits one text height above the bottom of the
		// label strip.
		float shiftY = graphBottom + topBottomLabelSpace - graphLabelsPaint.descent() + graphLabelsPaint.ascent();
		canvas.drawText(label, shiftX, shiftY, graphLabelsPaint);

		// A centred middle label exists only when getTimeLabels returns three entries, i.e. spans
		// of an hour or more.
		if (timeLabels.length == 3) {
			label = timeLabels[1];
			shiftX = ((graphRight - graphLeft) / 2 + graphLeft) - graphLabelsPaint.measureText(label) / 2;
			shiftY = graphBottom + topBottomLabelSpace - graphLabelsPaint.descent() + graphLabelsPaint.ascent();
			canvas.drawText(label, shiftX, shiftY, graphLabelsPaint);
		}

		// The last label is right-aligned to the frame edge in both the two- and three-label
		// cases.
		if (timeLabels.length == 3)
			label = timeLabels[2];
		else
			label = timeLabels[1];
		shiftX = graphRight - graphLabelsPaint.measureText(label);
		shiftY = graphBottom + topBottomLabelSpace - graphLabelsPaint.descent() + graphLabelsPaint.ascent();
		canvas.drawText(label, shiftX, shiftY, graphLabelsPaint);

		// With no points, only the frame, grid and labels are drawn.
		if (graphData.getPoints().isEmpty())
			return;
		
		Path historyGraph = new Path();
		
		// The inner inset is twice the stroke width, which keeps the filled shapes clear of the
		// frame line.
		long innerPadding = (long) (graphFieldPaint.getStrokeWidth() * 2);
		
		// draw battery history
		float totalGraphWidthTime = graphData.getGraphEndDate() - graphData.getStartDate();
		float historyGraphWidthTime = graphData.getEndDate() - graphData.getStartDate();
		float totalGraphWidthPx = graphAreaWidth - 2*innerPadding;
		// History covers the fraction of the width given by start to end over start to graph end;
		// a 2 h history in a 4 h chart fills half the width.
		float historyGraphWidthPx = totalGraphWidthPx * (historyGraphWidthTime/totalGraphWidthTime);
		float graphHistoryHeightPx = graphAreaHeight - 2*innerPadding;
		long graphHistoryWidthTime = graphData.getGraphEndDate() - graphData.getStartDate();
		long graphHistoryHeightPercent = 100;

		Vector<BatteryInfo> historyPoints = graphData.getPoints();
		float x = 0, y = 0;

		historyGraph.moveTo(graphLeft + innerPadding, graphBottom - innerPadding);
		// Only points between start and end are plotted. x maps the timestamp over the full
		// start-to-graph-end span, and y maps level 0–100 onto the height, so level 50 in a 400 px
		// area sits 200 px above the inset bottom.
		for (BatteryInfo point : historyPoints)
			if (point.getTimeStamp() >= graphData.getStartDate() && point.getTimeStamp() <= graphData.getEndDate()) {
				y = graphBottom - innerPadding - point.getLevel() * graphHistoryHeightPx / graphHistoryHeightPercent;
				x = graphLeft + innerPadding + totalGraphWidthPx * (point.getTimeStamp() - graphData.getStartDate()) / graphHistoryWidthTime;
				historyGraph.lineTo(x, y);
			}
		// Dropping back to the baseline at the history's end closes the shape so FILL_AND_STROKE
		// paints the area under the curve.
		historyGraph.lineTo(graphLeft + innerPadding + historyGraphWidthPx,	graphBottom - innerPadding);
		canvas.drawPath(historyGraph, historyPointsPaint);

		// draw estimation if exists
		if (graphData.getEstimationEndDate() != -1) {
			Path estimationGraph = new Path();
			estimationGraph.moveTo(x, graphBottom - innerPadding);
			estimationGraph.lineTo(x, y);
			if (graphData.getIsCharging())
				estimationGraph.lineTo(graphRight - innerPadding, innerPadding + graphTop);
			estimationGraph.lineTo(graphRight - innerPadding, graphBottom - innerPadding);
			canvas.drawPath(estimationGraph, estimationPointsPaint);
		}
	}
	
	/**
	 * The header is built from the resource text, a dash, the level and "%". A suffix is added
	 * only while plugged: charging below 100 and fully charged at 100.
	 */
	private String getHeaderText(){
		String headerText = context.getResources().getString(R.string.graph_battery_header);
		
		headerText += " – ";
		
		headerText += PhoneStatsService.getCurrentBattery();
		headerText += "% ";
		
		if (PhoneStatsService.getBatteryPlugged()){
			if (PhoneStatsService.getCurrentBattery() < 100){
				headerText += context.getResources().getString(R.string.graph_battery_header_charging);
			}
			else {
				headerText += context.getResources().getString(R.string.graph_battery_header_fully_charged);
			}
		}
		
		return headerText;
	}
	
	/**
	 * The header form used only for font sizing, with 100% and the fully charged suffix.
	 */
	private String getMaxHeaderString(){
		String maxHeaderString = context.getResources().getString(R.string.graph_battery_header);
		
		maxHeaderString += " – ";
		maxHeaderString += "100% ";
		
		maxHeaderString += context.getResources().getString(R.string.graph_battery_header_fully_charged);

		return maxHeaderString;
	}
	
	private String getMaxStatusString(){
		String chargedIn = context.getResources().getString(R.string.graph_status_fully_charged_in);
		String dischargedIn = context.getResources().getString(R.string.graph_status_discharged_in);
		
		// The longer prefix by character count is kept, then a sample of 1 day 23 hours 59 minutes
		// is appended as the widest duration text.
		String result = (chargedIn.length() > dischargedIn.length()) ? chargedIn : dischargedIn;
		
		result += " 1";
		result += context.getResources().getString(R.string.day);
		result += " 23";
		result += context.getResources().getString(R.string.hour);
		result += " 59";
		result += context.getResources().getString(R.string.minute);
		
		return result;
	}
	
	/**
	 * Start, midpoint and graph end are formatted as zero-padded HH:mm using the Calendar from
	 * getInstance(). Spans under one hour give two labels; otherwise a midpoint of start plus half
	 * the span is added, so 10:00 to 14:00 gives 12:00.
	 */
	private String[] getTimeLabels(GraphData graphData){
		Calendar calendar = Calendar.getInstance();
		long startDate = graphData.getStartDate();
		long endDate = graphData.getGraphEndDate();

		calendar.setTimeInMillis(startDate);
		
		int sHours = calendar.get(Calendar.HOUR_OF_DAY);
		String sHoursStr = "";
		// Single-digit values get a leading zero, so 9 becomes "09".
		if (sHours >= 10)
			sHoursStr = String.valueOf(sHours);
		else
			sHoursStr = "0" + String.valueOf(sHours);
		
		int sMinutes = calendar.get(Calendar.MINUTE);
		String sMinutesStr = "";
		if (sMinutes >= 10)
			sMinutesStr = String.valueOf(sMinutes);
		else
			sMinutesStr = "0" + String.valueOf(sMinutes);

		// calculate end whole time
		calendar.setTimeInMillis(endDate);
		
		int eHours = calendar.get(Calendar.HOUR_OF_DAY);
		String eHoursStr = "";
		if (eHours >= 10)
			eHoursStr = String.valueOf(eHours);
		else
			eHoursStr = "0" + String.valueOf(eHours);
		
		int eMinutes = calendar.get(Calendar.MINUTE);
		String eMinutesStr = "";
		if (eMinutes >= 10)
			eMinutesStr = String.valueOf(eMinutes);
		else
			eMinutesStr = "0" + String.valueOf(eMinutes);

		// calculate middle whole time
		long totalEstimatedTime = endDate - startDate;
		long middleTime = startDate + totalEstimatedTime / 2;
		
		calendar.setTimeInMillis(middleTime);
		
		int mHours = calendar.get(Calendar.HOUR_OF_DAY);
		String mHoursStr = "";
		if (mHours >= 10)
			mHoursStr = String.valueOf(mHours);
		else
			mHoursStr = "0" + String.valueOf(mHours);

		int mMinutes = calendar.get(Calendar.MINUTE);
		String mMinutesStr = "";
		if (mMinutes >= 10)
			mMinutesStr = String.valueOf(mMinutes);
		else
			mMinutesStr = "0" + String.valueOf(mMinutes);
		
		String[] timeLabels = null;
		
		if (endDate - startDate < 60 * 60 * 1000)
			timeLabels = new String[]{sHoursStr + ":" + sMinutesStr, eHoursStr + ":" + eMinutesStr};
		else
			timeLabels = new String[]{sHoursStr + ":" + sMinutesStr, mHoursStr + ":" + mMinutesStr, eHoursStr + ":" + eMinutesStr};

		return timeLabels;
	}
	
}
