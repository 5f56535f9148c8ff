/*
 * Runs a floating overlay widget in a system alert window that the user can drag or tap, with
 * subclasses supplying its size, saved position, view and displayed value. onCreate adds a
 * zero-size reference window and the widget window, then starts three things: a screen on/off
 * receiver, a one-second value refresh timer and a background loop that polls the foreground
 * package. The loop and the timer do not touch the view themselves; they post to the main-thread
 * handler, and the posted code rechecks widgetView because onDestroy may have cleared it. The
 * position is tracked in currentX and currentY during drags and saved through saveX and saveY in
 * onDestroy.
 */
package com.selnenia.ui.widgets.overlay;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.utils.UsageStatsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WidgetOverlayService extends Service implements View.OnTouchListener {
	
	/**
	 * Sleep between foreground checks, so visibility follows app switches within about half a
	 * second plus the lookup time.
	 */
	protected static int CHECK_INTERVAL_MS = 500;

	protected WindowManager wm;
	protected WidgetOverlayView widgetView;
	protected View topLeftView;
	protected int currentX = 0;
	protected int currentY = 0;
	/**
	 * Offset from the touch point to the widget's screen corner, taken on ACTION_DOWN, so the
	 * widget keeps the same grab point while dragging.
	 */
	protected float offsetX;
	protected float offsetY;
	protected int originalXPos;
	protected int originalYPos;
	/**
	 * Set once a drag passes the threshold and cleared only on the next ACTION_DOWN, so after that
	 * even small moves follow the finger, and the later ACTION_UP is not treated as a tap.
	 */
	protected volatile boolean moving;
	protected Timer timer;
	/**
	 * Created while the service is constructed on the main thread, so every posted runnable
	 * updates views on that thread.
	 */
	protected Handler handler = new Handler();
	protected ExecutorService executor = Executors.newFixedThreadPool(1);
	protected volatile boolean runMonitoringThread = false;
	protected List<String> exclusionsList;
	protected Runnable hidingThreadRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// The loop ends only when runMonitoringThread is false. An interrupt just cuts the
			// sleep short.
			while(runMonitoringThread) {
				try {
					Thread.sleep(CHECK_INTERVAL_MS);
				} catch (InterruptedException e) {
				}
				
				String currentTask = getCurrentForegroundPackage();
				// A null package means the foreground app is unknown, and in that case the widget
				// is shown.
				boolean hide = (hideInApps() && (currentTask != null) && (!exclusionsList.contains(currentTask)));
				
				if(hide) {
					hideWidgetView();
				} else {
					showWidgetView();
				}
			}
		}
	};
	/**
	 * widgetWasVisible records whether the view was visible when it was hidden, so showing
	 * restores only a view that was visible before. isHidden stops the 500 ms loop from repeating
	 * the same change.
	 */
	protected volatile boolean widgetWasVisible = false;
	protected volatile boolean isHidden = false;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();

		// initialize
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// top left view (for calculating offsets)
		topLeftView = new View(this);
		// An invisible zero-size window pinned at 0,0 with top-left gravity. Its screen location
		// gives the origin of window coordinates, which is used to turn raw screen positions into
		// params.x and params.y.
		WindowManager.LayoutParams topLeftParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		topLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
		topLeftParams.x = 0;
		topLeftParams.y = 0;
		topLeftParams.width = 0;
		topLeftParams.height = 0;
		wm.addView(topLeftView, topLeftParams);
		
		// the widget view
		int size = getWidgetSize();
		// The same size is used for width and height, so the widget window is square.
		widgetView = getWidgetView(size);
		widgetView.setOnTouchListener(this);

		// window parameter
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				size,
				size,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Kept in step with the window position so onDestroy can save it.
		currentX = getX();
		currentY = getY();
		params.x = currentX;
		params.y = currentY;
		
		// show widget
		wm.addView(widgetView, params);
		
		// register screen receiver
		registerScreenReceiver();

		// start value refreshing
		startValueRefreshing();

		// hide the widget while another app is in front
		startMonitorThread();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// save position
		saveX(currentX);
		saveY(currentY);

		// remove view
		if(widgetView != null) {
			wm.removeView(widgetView);
			wm.removeView(topLeftView);
			widgetView = null;
			topLeftView = null;
		}
		
		// unregister screen receiver
		unregisterScreenReceiver();
		
		// stop value refreshing
		stopValueRefreshing();

		stopMonitorThread();
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		
		// Example: a touch at raw 120,340 on a widget at 100,300 gives an offset of -20,-40.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// coordinates of the starting point (the initial touch)
			float x = event.getRawX();
			float y = event.getRawY();

			// reset moving flag
			moving = false;

			// get the x and y position of this view on screen
			int[] location = new int[2];
			widgetView.getLocationOnScreen(location);
			originalXPos = location[0];
			originalYPos = location[1];

			// get the touch location offset
			offsetX = originalXPos - x;
			offsetY = originalYPos - y;
			
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// get location of the real top left corner
			// it can be used to calculate correct position for dragging
			int[] topLeftLocationOnScreen = new int[2];
			topLeftView.getLocationOnScreen(topLeftLocationOnScreen);
			
			// calculate the X and Y coordinates of the view
			float x = event.getRawX();
			float y = event.getRawY();

			// set the position of the layout
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) widgetView.getLayoutParams();
			// Continuing the example, a move to 200,400 gives newX 180 and newY 360.
			int newX = (int)(offsetX + x);
			int newY = (int)(offsetY + y);

			// check for moving
			int movingOffSet = (int) (25 * getResources().getDisplayMetrics().density);
			if((Math.abs(newX - originalXPos) >= movingOffSet) || (Math.abs(newY - originalYPos) >= movingOffSet) || moving) {
				// Subtracting the reference window's location converts to window coordinates; if
				// it reports 0,48, a screen y of 360 becomes params.y 312.
				params.x = newX - topLeftLocationOnScreen[0];
				params.y = newY - topLeftLocationOnScreen[1];
				currentX = params.x;
				currentY = params.y;

				// update
				wm.updateViewLayout(widgetView, params);

				// set flag
				moving = true;
			}
			
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
            // check if the widget was clicked
            if(!moving) {
				// show activity
				widgetClick();
			}
	        
			// event consumed
			consumed = true;
		}

		return consumed;
	}
	
	
	protected void widgetClick() {
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK. Nothing is started
		// while the settings activity reports itself on top.
		if(!XcpuSettingsActivity.activityOnTop) {
			Intent intent = new Intent(this, XcpuSettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	
	protected void startValueRefreshing() {
		// The null check stops a second timer from starting when the screen turns on while
		// refreshing is already running.
		if(timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {
				
				@Override
		        public void run() {
					synchronized(this) {
						// Runs every 1000 ms starting at once, posting to the main thread so the
						// value is read and the view updated there.
						handler.post(new Runnable() {
							
							@Override
					        public void run() {
								if(widgetView != null) {
									float value = getWidgetValue();
									widgetView.updateValue(value);
								}
							}
						});
					}
		        }
				
			}, 0, 1000L);
		}
	}
	
	
	protected void stopValueRefreshing() {
		if(timer != null) {
        	// A cancelled Timer cannot be rescheduled, so it is cleared to let
        	// startValueRefreshing create a new one.
        	timer.cancel();
        	timer = null;
        }
	}
	

	protected void startMonitorThread() {
		// The exclusions are read once, before the loop starts, because the loop reads them on
		// every pass without a null check.
		exclusionsList = getExclusionsList();
		runMonitoringThread = true;
		executor.execute(hidingThreadRunnable);
	}
	
	
	protected void stopMonitorThread() {
		// The loop notices the flag only after its current sleep and lookup, so one more hide or
		// show may still be posted.
		runMonitoringThread = false;
	}


	protected String getCurrentForegroundPackage() {
		String currentTask = null;
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		// From API 21, when UsageStatsUtils.usageStatsRequired is false, the top package comes
		// from usage stats over the last hour (3,600,000 ms). Otherwise it comes from
		// getRunningTasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageStatsUtils.usageStatsRequired(this)) {
			currentTask = UsageStatsUtils.getTopPackage(this,  1000L * 60 * 60);
		} else {
	        try {
				// Any failure here, such as an empty task list, is swallowed and leaves
				// currentTask null.
				ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
		        ComponentName componentInfo = runningTaskInfo.topActivity;
		        currentTask = componentInfo.getPackageName();
			} catch (Exception e) {
			} 
		}
        
        // An empty name is treated like an unknown package, so the loop shows the widget.
        if("".equals(currentTask)) {
        	currentTask = null;
        }
        
        return currentTask;
	}
	
	
	protected List<String> getExclusionsList() {
		// Holds this app plus every launcher that handles the home intent, so when hiding in apps
		// is on, the widget stays visible on the home screen and in this app.
		List<String> packagesList = new ArrayList<String>();
		packagesList.add(getPackageName());
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
		for(int i = 0; i < list.size(); i++) {
			ResolveInfo info = list.get(i);
			String homePackageName = info.activityInfo.packageName;
			packagesList.add(homePackageName);
		}
		
		return packagesList;
	}


	protected void hideWidgetView() {
		if((widgetView != null) && (handler != null)) {
			// Called from the monitor thread, so the visibility change is posted to the main
			// thread. If the view was already GONE, widgetWasVisible becomes false and a later
			// show leaves it GONE.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(!isHidden && (widgetView != null)) {
						widgetWasVisible = (widgetView.getVisibility() == View.VISIBLE);
						if(widgetWasVisible) {
							widgetView.setVisibility(View.GONE);
						}
						isHidden = true;
					}
				}
			});
		}
	}


	protected void showWidgetView() {
		if((widgetView != null) && (handler != null)) {
			// Acts only after a hide that took effect, and restores visibility only if the view
			// was visible at that time.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if(isHidden && (widgetView != null) && (handler != null)) {
						if(widgetWasVisible) {
							widgetView.setVisibility(View.VISIBLE);
						}
						isHidden = false;
					}
				}
			});
		}
	}
	
	
	/**
	 * Base defaults: never hide, start at 0,0, save nothing, use a 50 px size and show the value
	 * 0.
	 */
	protected boolean hideInApps() {
		return false;
	}
	
	
	protected int getX() {
		return 0;
	}
	
	
	protected int getY() {
		return 0;
	}
	
	
	protected void saveX(int currentX) {
	}
	
	
	protected void saveY(int currentY) {
	}
	
	
	protected int getWidgetSize() {
		return 50;
	}
	
	
	protected WidgetOverlayView getWidgetView(int sizePx) {
		return new WidgetOverlayView(this, sizePx);
	}
	
	
	protected float getWidgetValue() {
		return 0.f;
	}
	
	
	// Screen receiver
	private BroadcastReceiver screenReceiver;

    /**
     * Refreshing stops while the screen is off and starts again when it turns on;
     * startValueRefreshing's null check keeps this from creating a second timer.
     */
    private void registerScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    startValueRefreshing();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    stopValueRefreshing();
                }
            }
        };
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);
    }

    private void unregisterScreenReceiver() {
        // Guarded so that a destroy without a registered receiver skips the unregister.
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }
}
