/*
 * Base receiver for the four home-screen widget types, with each subclass supplying its drawing,
 * its stored widget count and its enable tracking. Broadcasts enter through onReceive, which
 * handles resize, tap and screen events before the standard callbacks run. onUpdate rebuilds this
 * type's ParamsCache entries from every placed widget and starts the shared timer, which then
 * calls updateWidget once a second with each cached size; the resize paths only rewrite entries
 * that onUpdate created.
 */
package com.selnenia.widgets.real;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnenia.app.PhoneStatsService;
import com.selnenia.app.XcpuSettingsActivity;
import com.selnenia.utils.UiUtils;

public abstract class WidgetProvider extends AppWidgetProvider {
  public static final String WIDGET_CLICKED = "com.selnenia.widget_click";
  public static final String SCREEN_ON = "com.selnenia.action_screen_on";
  public static final String SCREEN_OFF = "com.selnenia.action_screen_off";

  @Override
  public void onReceive(Context context, Intent intent) {
    // The checks below are separate ifs, not a chain, so one intent runs every branch whose action
    // matches before reaching super.
    if (intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE"))
        handleTouchWiz(context, intent);

    // A tap opens the settings screen unless it is already flagged as on top; NEW_TASK is needed
    // to start an activity from a receiver context.
    if(WIDGET_CLICKED.equals(intent.getAction()) && !XcpuSettingsActivity.activityOnTop) {
      Intent i = new Intent(context, XcpuSettingsActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    }

    // Screen-on restarts the timer only while the stored count says at least one widget of this
    // type is placed.
    if (SCREEN_ON.equals(intent.getAction()) && getEnabledWidgets(context) > 0)
      WidgetTimers.getInstance().startRefreshing(context, this);

    if (SCREEN_OFF.equals(intent.getAction()))
      WidgetTimers.getInstance().stopRefreshing(this);

    super.onReceive(context, intent);
  }

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);

    trackHomeWidgetEnabled(context, true);
    // Starting here and again in onUpdate is harmless, since startRefreshing does nothing when the
    // type's timer already exists.
    WidgetTimers.getInstance().startRefreshing(context, this);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    context.startService(new Intent(context, PhoneStatsService.class));

    // An update may name only some ids (a new widget's, say): the count and this type's cache are
    // rebuilt from every id the manager holds for this provider, so only removed widgets drop out.
    appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
    setEnabledWidgets(context, appWidgetIds.length);
    // Clearing before the loop means a widget whose options bundle is null ends up with no entry
    // and is not redrawn by the timer.
    ParamsCache.getInstance().clear(getClass());

    for(int i = 0; i < appWidgetIds.length; i++) {
      int widgetId = appWidgetIds[i];
      
      Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
      if (options != null) {
        int minWidthPx = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * UiUtils.screenDensity(context));
        int minHeightPx = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * UiUtils.screenDensity(context));

        int maxWidthPx = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * UiUtils.screenDensity(context));
        int maxHeightPx = (int) (options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * UiUtils.screenDensity(context));

        // The larger of min and max is kept, e.g. min width 110 dp and max 180 dp at density 2.0
        // give 220 and 360 px, so the width is 360.
        int newWidthPx = Math.max(minWidthPx, maxWidthPx);
        int newHeightPx = Math.max(minHeightPx, maxHeightPx);

        WidgetParams p = new WidgetParams();
        p.setWidgetId(widgetId);
        p.setWidgetHeight(newHeightPx);
        p.setWidgetWidth(newWidthPx);

        ParamsCache.getInstance().put(widgetId, p, getClass());
      }
    }

    WidgetTimers.getInstance().startRefreshing(context, this);
  }

  // TouchWiz launchers report resizes as cell spans; convert them to a pixel size
  private void handleTouchWiz(Context context, Intent intent) {
    int widgetId = intent.getIntExtra("widgetId", 0);
    int widthPx = intent.getIntExtra("widgetspanx", 0);
    int heightPx = intent.getIntExtra("widgetspany", 0);

    if (widgetId > 0 && widthPx > 0 && heightPx > 0) {
      // Each span is scaled by 74, e.g. spans 2 by 3 give 148 by 222 px.
      widthPx *= 74;
      heightPx *= 74;

      // Only an entry onUpdate already created is changed; a resize for an uncached widget is
      // dropped.
      WidgetParams p = ParamsCache.getInstance().get(widgetId, getClass());
      if (p != null) {
        p.setWidgetId(widgetId);
        p.setWidgetHeight(heightPx);
        p.setWidgetWidth(widthPx);

        ParamsCache.getInstance().put(widgetId, p, getClass());
      }
    }
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

    if (newOptions != null) {
      int minWidthPx = (int) (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) * UiUtils.screenDensity(context));
      int minHeightPx = (int) (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) * UiUtils.screenDensity(context));

      int maxWidthPx = (int) (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) * UiUtils.screenDensity(context));
      int maxHeightPx = (int) (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) * UiUtils.screenDensity(context));

      int newWidthPx = Math.max(minWidthPx, maxWidthPx);
      int newHeightPx = Math.max(minHeightPx, maxHeightPx);

      // As in handleTouchWiz, only an existing cache entry is resized; the next timer tick redraws
      // at the new size.
      WidgetParams p = ParamsCache.getInstance().get(appWidgetId, getClass());
      if (p != null) {
        p.setWidgetId(appWidgetId);
        p.setWidgetHeight(newHeightPx);
        p.setWidgetWidth(newWidthPx);

        ParamsCache.getInstance().put(appWidgetId, p, getClass());
      }
    }
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);

    // The last widget of this type is gone, so the stored count is reset and the timer stops.
    setEnabledWidgets(context, 0);
    trackHomeWidgetEnabled(context, false);

    WidgetTimers.getInstance().stopRefreshing(this);
  }

  protected PendingIntent getPendingSelfIntent(Context context, String action) {
    Intent intent = new Intent(context, getClass());
    intent.setAction(action);
    // The explicit intent targets this provider's own class, so the tap comes back through
    // onReceive with the given action; request code 0 and flags 0 are used for every call.
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  /**
   * Called by the timer on every tick with a cached id and pixel size; subclasses draw and push
   * the widget.
   */
  protected abstract void updateWidget(Context context, int widgetId, int widthPx, int heightPx);

  protected abstract int getEnabledWidgets(Context context);
  protected abstract void setEnabledWidgets(Context context, int widgets);
  protected abstract void trackHomeWidgetEnabled(Context context, boolean enabled);
}
