/*
 * Cpu variant of the widget provider: draws a WidgetViewCpu into a square bitmap, shows it in
 * widget_layout_cpu with a tap action, keeps its placed-widget count in UserSettings and reports
 * enabling under the tag CPU.
 */
package com.selnenia.widgets.real;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class WidgetProviderCpu extends WidgetProvider {
  @Override
  protected void updateWidget(Context context, int widgetId, int widthPx, int heightPx) {
    // An id or size of 0 skips the update, so a widget the launcher never sized is not drawn.
    if (widgetId != 0 && widthPx != 0 && heightPx != 0) {
      AppWidgetManager awm = AppWidgetManager.getInstance(context);

      int size = Math.min(widthPx, heightPx);
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_cpu);

      WidgetViewCpu widgetView = new WidgetViewCpu(context, size);
      widgetView.measure(size, size);
      widgetView.layout(0, 0, size, size);
      Bitmap bitmap = widgetView.getDrawingCache();

      remoteViews.setImageViewBitmap(R.id.widgetImageCpu, bitmap);
      // The tap sends WIDGET_CLICKED back to this provider, whose onReceive opens the settings
      // screen.
      remoteViews.setOnClickPendingIntent(R.id.widgetImageCpu, getPendingSelfIntent(context, WIDGET_CLICKED));

      awm.updateAppWidget(widgetId, remoteViews);
    }
  }

  @Override
  protected int getEnabledWidgets(Context context) {
    return UserSettings.getHomeEnabledCpu(context);
  }

  @Override
  protected void setEnabledWidgets(Context context, int widgets) {
    UserSettings.setHomeEnabledCpu(context, widgets);
  }

  @Override
  protected void trackHomeWidgetEnabled(Context context, boolean enabled) {
    Tracker.trackHomeWidgetEnabled(context, "CPU", enabled);
  }
}
