/*
 * Runs one java.util.Timer per provider type, each redrawing that type's cached widgets once a
 * second. startRefreshing creates the type's timer only when none exists, and its task takes a
 * copied list from ParamsCache each tick and calls updateWidget for each entry. stopRefreshing
 * cancels the timer and forgets it so a later start builds a new one. Both methods ignore classes
 * other than the four providers.
 */
package com.selnenia.widgets.real;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class WidgetTimers {
  private static WidgetTimers instance = new WidgetTimers();

  private Timer cpuTimer;
  private Timer ramTimer;
  private Timer batTimer;
  private Timer tmpTimer;

  public static WidgetTimers getInstance() {
    return instance;
  }

  private WidgetTimers() {
  }

  public void startRefreshing(final Context context, final WidgetProvider wp) {
    // The task keeps the context and provider given on the first start; later starts while the
    // timer exists change neither.
    final Class<? extends WidgetProvider> forClass = wp.getClass();

    if (forClass.equals(WidgetProviderCpu.class)) {
      if (cpuTimer == null) {
        cpuTimer = new Timer();
        // The first run is immediate (delay 0), then every 1000 ms at a fixed rate; with an empty
        // cache a tick does nothing while the timer keeps running.
        cpuTimer.scheduleAtFixedRate(new TimerTask() {
          public void run() {
            synchronized(this) {
              for (WidgetParams p : ParamsCache.getInstance().getValues(forClass))
                wp.updateWidget(context, p.getWidgetId(), p.getWidgetWidth(), p.getWidgetHeight());
            }
          }
        }, 0, 1000);
      }
    }
    else if (forClass.equals(WidgetProviderRam.class)) {
      if (ramTimer == null) {
        ramTimer = new Timer();
        ramTimer.scheduleAtFixedRate(new TimerTask() {
          public void run() {
            synchronized(this) {
              for (WidgetParams p : ParamsCache.getInstance().getValues(forClass))
                wp.updateWidget(context, p.getWidgetId(), p.getWidgetWidth(), p.getWidgetHeight());
            }
          }
        }, 0, 1000);
      }
    }
    else if (forClass.equals(WidgetProviderBat.class)) {
      if (batTimer == null) {
        batTimer = new Timer();
        batTimer.scheduleAtFixedRate(new TimerTask() {
          public void run() {
            synchronized(this) {
              for (WidgetParams p : ParamsCache.getInstance().getValues(forClass))
                wp.updateWidget(context, p.getWidgetId(), p.getWidgetWidth(), p.getWidgetHeight());
            }
          }
        }, 0, 1000);
      }
    }
    else if (forClass.equals(WidgetProviderTmp.class)) {
      if (tmpTimer == null) {
        tmpTimer = new Timer();
        tmpTimer.scheduleAtFixedRate(new TimerTask() {
          public void run() {
            synchronized(this) {
              for (WidgetParams p : ParamsCache.getInstance().getValues(forClass))
                wp.updateWidget(context, p.getWidgetId(), p.getWidgetWidth(), p.getWidgetHeight());
            }
          }
        }, 0, 1000);
      }
    }
  }

  public void stopRefreshing(WidgetProvider wp) {
    final Class<? extends WidgetProvider> forClass = wp.getClass();

    if (forClass.equals(WidgetProviderCpu.class)) {
      if (cpuTimer != null) {
        // A cancelled Timer cannot take new tasks, so the field is nulled to let startRefreshing
        // create a fresh one.
        cpuTimer.cancel();
        cpuTimer = null;
      }
    }
    else if (forClass.equals(WidgetProviderRam.class)) {
      if (ramTimer != null) {
        ramTimer.cancel();
        ramTimer = null;
      }
    }
    else if (forClass.equals(WidgetProviderBat.class)) {
      if (batTimer != null) {
        batTimer.cancel();
        batTimer = null;
      }
    }
    else if (forClass.equals(WidgetProviderTmp.class)) {
      if (tmpTimer != null) {
        tmpTimer.cancel();
        tmpTimer = null;
      }
    }
  }
}
