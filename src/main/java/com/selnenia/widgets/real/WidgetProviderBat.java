/*
 * Bat variant of the widget provider: draws a WidgetViewBat into a square bitmap, shows it in
 * widget_layout_bat with a tap action, keeps its placed-widget count in UserSettings and reports
 * enabling under the tag BAT.
 */
package com.selnenia.widgets.real;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class WidgetProviderBat extends WidgetProvider {
  @Override
  protected void updateWidget(Context context, int widgetId, int widthPx, int heightPx) {
    // An id or size of 0 skips the update, so a widget the launcher never sized is not drawn.
    if (widgetId != 0 && widthPx != 0 && heightPx != 0) {
      AppWidgetManager awm = AppWidgetManager.getInstance(context);

      // The square's side is the shorter dimension, e.g. 360 by 220 px draws at 220.
      int size = Math.min(widthPx, heightPx);
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_bat);

      WidgetViewBat widgetView = new WidgetViewBat(context, size);
      widgetView.measure(size, size);
      widgetView.layout(0, 0, size, size);
      Bitmap bitmap = widgetView.getDrawingCache();

      remoteViews.setImageViewBitmap(R.id.widgetImageBat, bitmap);
      remoteViews.setOnClickPendingIntent(R.id.widgetImageBat, getPendingSelfIntent(context, WIDGET_CLICKED));

      awm.updateAppWidget(widgetId, remoteViews);
    }
  }

  @Override
  protected int getEnabledWidgets(Context context) {
    return UserSettings.getHomeEnabledBat(context);
  }

  @Override
  protected void setEnabledWidgets(Context context, int widgets) {
    UserSettings.setHomeEnabledBat(context, widgets);
  }

  @Override
  protected void trackHomeWidgetEnabled(Context context, boolean enabled) {
    Tracker.trackHomeWidgetEnabled(context, "BAT", enabled);
  }
}
