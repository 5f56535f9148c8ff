/*
 * Tmp variant of the widget provider: draws a WidgetViewTmp into a square bitmap, shows it in
 * widget_layout_tmp with a tap action, keeps its placed-widget count in UserSettings and reports
 * enabling under the tag TMP.
 */
package com.selnenia.widgets.real;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selnenia.utils.Tracker;
import com.selnenia.utils.UserSettings;
import com.selnenia.widgets.R;

public class WidgetProviderTmp extends WidgetProvider {
  @Override
  protected void updateWidget(Context context, int widgetId, int widthPx, int heightPx) {
    // An id or size of 0 skips the update, so a widget the launcher never sized is not drawn.
    if (widgetId != 0 && widthPx != 0 && heightPx != 0) {
      AppWidgetManager awm = AppWidgetManager.getInstance(context);

      int size = Math.min(widthPx, heightPx);
      RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_tmp);

      WidgetViewTmp widgetView = new WidgetViewTmp(context, size);
      // The view is measured and laid out at size by size before its drawing cache is read, so the
      // bitmap is the square's size.
      widgetView.measure(size, size);
      widgetView.layout(0, 0, size, size);
      Bitmap bitmap = widgetView.getDrawingCache();

      remoteViews.setImageViewBitmap(R.id.widgetImageTmp, bitmap);
      remoteViews.setOnClickPendingIntent(R.id.widgetImageTmp, getPendingSelfIntent(context, WIDGET_CLICKED));

      awm.updateAppWidget(widgetId, remoteViews);
    }
  }

  @Override
  protected int getEnabledWidgets(Context context) {
    return UserSettings.getHomeEnabledTmp(context);
  }

  @Override
  protected void setEnabledWidgets(Context context, int widgets) {
    UserSettings.setHomeEnabledTmp(context, widgets);
  }

  @Override
  protected void trackHomeWidgetEnabled(Context context, boolean enabled) {
    Tracker.trackHomeWidgetEnabled(context, "TMP", enabled);
  }
}
