/*
 * Ram variant of the widget provider: draws a WidgetViewRam into a square bitmap, shows it in
 * widget_layout_ram with a tap action, keeps its placed-widget count in UserSettings and reports
 * enabling under the tag RAM.
 */
package com.selnenia.widgets.real;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class WidgetProviderRam extends WidgetProvider {
  @Override
  protected void updateWidget(Context context, int widgetId, int widthPx, int heightPx) {
    if (widgetId != 0 && widthPx != 0 && heightPx != 0) {
      AppWidgetManager awm = AppWidgetManager.getInstance(context);

      // The square's side is the shorter dimension, e.g. 300 by 450 px draws at 300.
      int size = Math.min(widthPx, heightPx);
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_ram);

      WidgetViewRam widgetView = new WidgetViewRam(context, size);
      widgetView.measure(size, size);
      widgetView.layout(0, 0, size, size);
      Bitmap bitmap = widgetView.getDrawingCache();

      remoteViews.setImageViewBitmap(R.id.widgetImageRam, bitmap);
      // The tap sends WIDGET_CLICKED back to this provider, whose onReceive opens the settings
      // screen.
      remoteViews.setOnClickPendingIntent(R.id.widgetImageRam, getPendingSelfIntent(context, WIDGET_CLICKED));

      awm.updateAppWidget(widgetId, remoteViews);
    }
  }

  @Override
  protected int getEnabledWidgets(Context context) {
    return UserSettings.getHomeEnabledRam(context);
  }

  @Override
  protected void setEnabledWidgets(Context context, int widgets) {
    UserSettings.setHomeEnabledRam(context, widgets);
  }

  @Override
  protected void trackHomeWidgetEnabled(Context context, boolean enabled) {
    Tracker.trackHomeWidgetEnabled(context, "RAM", enabled);
  }
}
