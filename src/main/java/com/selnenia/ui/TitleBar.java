/*
 * Draws a colored title bar that paints the app name itself, centered, and holds a square menu
 * button on its right edge that opens PopupDialog. Its size comes from UiUtils at construction
 * time: screen width and menu-bar height. The title's font size is then grown in small steps until
 * it reaches 80% of that width or 40% of that height. getPreferredHeight returns the stored height
 * while width is match-parent, and onDraw centers the title using the stored values, not the
 * laid-out size.
 */
package com.selnenia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnenia.utils.UiUtils;
import com.selnenia.widgets.R;

public class TitleBar extends RelativeLayout {
	protected int bar_width;
	protected int bar_height;
	
	protected String titleText;
	protected Paint textPaint;
	protected float textSize;
	
	// Logo image
	protected ImageView imgLogo;
	
	protected Activity context;
	
	public int getPreferredHeight(){
		return bar_height;
	}
	
	public int getPreferredWidth(){
		return LayoutParams.MATCH_PARENT;
	}
	
	public TitleBar(Activity context) {
		super(context);
		titleText = context.getResources().getString(R.string.app_name);
		
		// Setup bar and image position and size
		setPadding(0, 0, 0, 0);
		bar_width = UiUtils.screenWidth(context);
		bar_height = UiUtils.menuBarHeight(context);				
		// remember calling context
		this.context = context;
		// 	set background color
		setBackgroundColor(UiUtils.TITLE_BAR_COLOR);
		// Trying to calculate correct text size
		measureText();
		
		// Setup menu button
		MenuButton btnMenu = new MenuButton(context);
		
		// Pinning the minimum and maximum to bar_height keeps the button square at the bar's
		// height.
		btnMenu.setMinimumWidth(bar_height);
		btnMenu.setMaxWidth(bar_height);
		btnMenu.setMinimumHeight(bar_height);
		btnMenu.setMaxHeight(bar_height);
		
		LayoutParams menuLp = new LayoutParams(bar_height, bar_height);
		menuLp.addRule(ALIGN_PARENT_RIGHT);
		
		addView(btnMenu, menuLp);
	}
	
	/**
	 * Get max possible text size for fields
	 */
	private void measureText() {
		// Starts at size 1 and raises it by 0.1 while the title's width stays under 80% of
		// bar_width and its line height under 40% of bar_height; with bar_height 100 the loop
		// stops once the line height reaches 40 px.
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		textSize = 1;
		textPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		float title_width = bar_width * 0.80f;
		float title_height = bar_height * 0.40f;
		
		while (textPaint.measureText(titleText) < title_width && 
			   textPaint.descent() - textPaint.ascent()  < title_height) {
			textPaint.setTextSize(textSize);
			textSize += 0.1;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// x is half the width left over beside the title. The baseline sits at mid-height minus
		// half of ascent plus descent (ascent is negative), then drops another 2% of the height:
		// with height 100, ascent -30 and descent 8 this gives 50 + 11 + 2 = 63.
		int xPos = (int) ((bar_width -  textPaint.measureText(titleText))/2);
		int yPos = (int) (bar_height * 0.5 - (textPaint.ascent() + textPaint.descent()) / 2 + 
					bar_height * 0.02);
		
		canvas.drawText(titleText, xPos, yPos, textPaint);
	}

	// ======================================
	// Custom widgets
	// ======================================
	
	/**
	 * App "MenuButton". Shows appropriate buttons 
	 * Rate application, Feedback, Share and Purchase if client is not premium
	 *
	 */
	private class MenuButton extends ImageView 	implements  OnTouchListener {	
		
		public MenuButton(Context context) {
			super(context);

			setOnTouchListener(this);
			
			setScaleType(ScaleType.CENTER_INSIDE);
			
			setBackgroundResource(R.drawable.menu_dots);
		}

		/**
		 * Base action for onTouch
		 * Shows popup menu
		 */
		public boolean onTouch(View view, MotionEvent event) {
			// The menu opens on ACTION_DOWN, not on release; returning true consumes the whole
			// gesture.
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				doAction();
				break;		
			case MotionEvent.ACTION_UP:
				break;		
			}
			return true;
		}
		
		/**
		 * Method called to generate action
		 */
		protected void doAction(){
			// A new PopupDialog is built on each press, so its list reflects the current pro and
			// promo status every time.
			PopupDialog dialog = new PopupDialog(context);
			
			dialog.show();			

		}
	}
}
