/*
 * Builds a one-screen activity whose whole layout is made in code: a title bar, a row of four
 * small widget buttons, a battery graph and a bottom panel of three stats views, all sized from
 * the display size. Creating it also starts PhoneStatsService and runs the promo check. While the
 * activity is resumed, a timer invalidates all eight views once a second on the UI thread so they
 * redraw; pausing cancels that timer. The static activityOnTop flag follows resume and pause and
 * decides what Back does, and the static billing helper receives results for one request code.
 */
package com.selnenia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.selnenia.billing.IabHelper;
import com.selnenia.promo.AppTurbo;
import com.selnenia.ui.DialogsBuilder;
import com.selnenia.ui.TitleBar;
import com.selnenia.ui.bat_graph.GraphView;
import com.selnenia.ui.stats_panel.CpuWidgetStatsView;
import com.selnenia.ui.stats_panel.RamWidgetStatsView;
import com.selnenia.ui.stats_panel.ThermWidgetStatsView;
import com.selnenia.ui.widgets.buttons.BatWidgetButton;
import com.selnenia.ui.widgets.buttons.CpuWidgetButton;
import com.selnenia.ui.widgets.buttons.RamWidgetButton;
import com.selnenia.ui.widgets.buttons.TempWidgetButton;
import com.selnenia.utils.UiUtils;
import com.selnenia.widgets.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that contains ui for screens with widgets statistics
 * ({@link RamWidgetStatsView}, {@link CpuWidgetStatsView},
 * {@link ThermWidgetStatsView}, {@link GraphView}). All the information is shown in real time.
 */
public class XcpuSettingsActivity extends Activity {
	
	/**
	 * Billing class.
	 */
	public static IabHelper mHelper;
	/**
	 * The panel that contains the small widget buttons.
	 */
	private RelativeLayout widgetsPanel;
	private CpuWidgetButton cpuButton;
	private RamWidgetButton ramButton;
	private BatWidgetButton batButton;
	private TempWidgetButton tmpButton;
	/**
	 * The title of the activity.
	 */
	private TitleBar titleBar;
	private CpuWidgetStatsView cpuWidgetView;
	private RamWidgetStatsView ramWidgetView;
	private ThermWidgetStatsView tempWidgetView;
	/**
	 * The view that contains battery graph.
	 */
	private GraphView graphView;
	/**
	 * Timer used for real time values refreshing.
	 */
	protected Timer timer;
	/**
	 * Flag indicating that activity is not in background.
	 */
	public static volatile boolean activityOnTop = false;

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new XcpuSettingsView(this));
        startService(new Intent(this, PhoneStatsService.class));
        AppTurbo.promoCheck(this);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
    @Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Stopping the timer here means no redraws are posted while the activity is paused.
    	stopValueRefreshing();
    	activityOnTop = false;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// A new Timer is built on every resume because the one cancelled in onPause cannot be
    	// scheduled again.
    	startValueRefreshing();
    	activityOnTop = true;
    }
    
    public void onBackPressed() {
		// onResume sets the flag true, so Back normally opens the rate dialog instead of
		// finishing; the default Back action runs only while the flag is false.
		if(activityOnTop){
			DialogsBuilder.showRateDialog(this);
		}else{
			super.onBackPressed();
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 12789 goes to the billing helper, and only once it has been set; every
		// result still reaches the superclass afterwards.
		switch( requestCode){
			case 12789:
				if(mHelper != null){
					mHelper.handleActivityResult(requestCode, resultCode, data);
				}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * The main {@link RelativeLayout} that contains all the widgets.
     */
    private class XcpuSettingsView extends RelativeLayout{
    	
    	public XcpuSettingsView(Activity context){
		super(context);
		setBackgroundColor(UiUtils.ACTIVITY_BG_COLOR);
		
		titleBar = new TitleBar(context);
		// The ids 1, 30, 51 to 54, 10 and 20 are what the BELOW, RIGHT_OF and ABOVE rules look up
		// through getId, so they must stay distinct within each parent.
		titleBar.setId(1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(titleBar.getPreferredWidth(), titleBar.getPreferredHeight());
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(titleBar, lp);
		
		//The size of the widgets is made a bit smaller than screen width in order 
		//to add an indent to some part of the screen.
		//It looks much better than just stretching widgets from border to border.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// For a 1080 px wide screen, indent is (int)32.4 = 32, width becomes 1016 and
		// heightEstimate is (1016 + 64) * 0.2 = 216.
		final int indent = (int)(width * 0.03);
		width -= indent * 2;
		final int heightEstimate = (int)((width + indent * 2) * 0.2);
		
		widgetsPanel = new RelativeLayout(context);
		widgetsPanel.setBackgroundResource(R.drawable.roundedborder);
		widgetsPanel.setId(30);
		lp = new RelativeLayout.LayoutParams(width, heightEstimate);
		lp.addRule(RelativeLayout.BELOW, titleBar.getId());
		lp.topMargin = indent;
		lp.leftMargin = indent;
		lp.rightMargin = indent;
		
		// With those numbers the button side is min(216, 254) = 216 and margin is (1016 - 864) / 5
		// = 30; each button gets it as a left margin, so 32 px (margin plus the division
		// remainder) is left at the right end.
		final int margin = (width - Math.min(heightEstimate, width/4) * 4)/5;
		//Small widgets
		cpuButton = new CpuWidgetButton(context, Math.min(heightEstimate, width/4));
		cpuButton.setId(51);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Math.min(heightEstimate, width/4), Math.min(heightEstimate, width/4));
		// Only the CPU button is pinned to the left; each later button is RIGHT_OF the one before,
		// so the chain breaks if one is removed or reordered.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.leftMargin = margin;
		widgetsPanel.addView(cpuButton, lp2);
		ramButton = new RamWidgetButton(context, Math.min(heightEstimate, width/4));
		ramButton.setId(52);
		lp2 = new RelativeLayout.LayoutParams(Math.min(heightEstimate, width/4), Math.min(heightEstimate, width/4));
		lp2.addRule(RelativeLayout.RIGHT_OF, cpuButton.getId());
		lp2.leftMargin = margin;
		widgetsPanel.addView(ramButton, lp2);
		
		batButton = new BatWidgetButton(context, Math.min(heightEstimate, width/4));
		batButton.setId(53);
		lp2 = new RelativeLayout.LayoutParams(Math.min(heightEstimate, width/4), Math.min(heightEstimate, width/4));
		lp2.addRule(RelativeLayout.RIGHT_OF, ramButton.getId());
		lp2.leftMargin = margin;
		widgetsPanel.addView(batButton, lp2);
		
		tmpButton = new TempWidgetButton(context, Math.min(heightEstimate, width/4));
		tmpButton.setId(54);
		lp2 = new RelativeLayout.LayoutParams(Math.min(heightEstimate, width/4), Math.min(heightEstimate, width/4));
		lp2.addRule(RelativeLayout.RIGHT_OF, batButton.getId());
		lp2.leftMargin = margin;
		widgetsPanel.addView(tmpButton, lp2);
		
		// The panel uses the params built before the buttons, which place it below the title bar.
		addView(widgetsPanel, lp);
		//--------------------------
		
		//Real time values are displayed by that widgets.
		final int widgetWidth = (int)((width + indent * 2) * 0.3);
		width = context.getResources().getDisplayMetrics().widthPixels;
		final int estHeight = (int)(width * 0.3);
		
		final RelativeLayout statsViewHolder = new RelativeLayout(context);
		statsViewHolder.setBackgroundResource(R.drawable.roundedborder);
		statsViewHolder.setId(10);
		// The holder is pinned to the bottom; inside it the three views are square and placed
		// right, left and centre, so with 324 px each they fit a 1016 px panel.
		lp = new RelativeLayout.LayoutParams(width - indent * 2, estHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = indent;
		lp.leftMargin = indent;
		lp.rightMargin = indent;
		
		ramWidgetView = new RamWidgetStatsView(context, widgetWidth);
		RelativeLayout.LayoutParams rLp = new RelativeLayout.LayoutParams(widgetWidth, widgetWidth);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statsViewHolder.addView(ramWidgetView, rLp);
		
		cpuWidgetView = new CpuWidgetStatsView(context, widgetWidth);
		rLp = new RelativeLayout.LayoutParams(widgetWidth, widgetWidth);
		rLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		statsViewHolder.addView(cpuWidgetView, rLp);
		
		tempWidgetView = new ThermWidgetStatsView(context, widgetWidth);
		rLp = new RelativeLayout.LayoutParams(widgetWidth, widgetWidth);
		rLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		statsViewHolder.addView(tempWidgetView, rLp);
		
		addView(statsViewHolder, lp);
		//--------------------------
		
		//Holder for battery graph.
		width -= indent * 2;
		// The graph takes the screen height left after the stats panel, the widget panel, four
		// indents and the menu bar height.
		final int graphHeight  = UiUtils.screenHeight(context) - estHeight - heightEstimate - 4 * indent - UiUtils.menuBarHeight(context);
		
		RelativeLayout graphHolder = new RelativeLayout(context);
		graphHolder.setBackgroundResource(R.drawable.roundedborder);
		graphHolder.setId(20);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, graphHeight);
		// The graph holder is anchored above the stats panel, so it fills the space upward from
		// the bottom.
		lp1.addRule(RelativeLayout.ABOVE, statsViewHolder.getId());
		lp1.bottomMargin = indent;
		lp1.leftMargin = indent;
		lp1.rightMargin = indent;
		
		graphView = new GraphView(context, width, graphHeight);
		rLp = new RelativeLayout.LayoutParams(width, graphHeight);
		graphHolder.addView(graphView, rLp);
		
		addView(graphHolder, lp1);
		//--------------------------
    }
    }
    
    /**
     * Use {@link Timer} to update displayed values.
     */
    protected void startValueRefreshing(){
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The lock is taken on the TimerTask instance, not on the activity.
				synchronized(this){
					// invalidate must run on the UI thread, so the timer thread posts the work
					// there; with a delay of 0 and a period of 1000 ms the first redraw comes at
					// once.
					XcpuSettingsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cpuButton.invalidate(); 	ramButton.invalidate();
							batButton.invalidate(); 	tmpButton.invalidate();
							graphView.invalidate(); 	tempWidgetView.invalidate();
							ramWidgetView.invalidate(); cpuWidgetView.invalidate();
						}
					});
				}
			}
		}, 0, 1000);
	}

	/**
	 * Stop displayed values refreshing.
	 */
	protected void stopValueRefreshing(){
		// Cancelling stops future runs; the timer is not cleared, so startValueRefreshing always
		// replaces it.
		if(timer != null){
			timer.cancel();
		}
	}
}
