/*
 * Keeps, for each of the four provider types, a map from widget id to that widget's last known
 * pixel size, shared through one instance created when the class loads. Providers rebuild their
 * own map in onUpdate and replace entries on resize, while the refresh timer reads a copied list
 * of values each tick. Every accessor picks the map by comparing the given class with the four
 * concrete provider classes, and all of them hold the instance's monitor.
 */
package com.selnenia.widgets.real;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ParamsCache {
  private static ParamsCache instance = new ParamsCache();

  /**
   * Each map is keyed by widget id, so putting an id already present replaces its entry rather
   * than adding a second one.
   */
  private HashMap<Integer, WidgetParams> cpuCache = new HashMap<Integer, WidgetParams>();
  private HashMap<Integer, WidgetParams> ramCache = new HashMap<Integer, WidgetParams>();
  private HashMap<Integer, WidgetParams> batCache = new HashMap<Integer, WidgetParams>();
  private HashMap<Integer, WidgetParams> tmpCache = new HashMap<Integer, WidgetParams>();

  @SuppressLint("UseSparseArrays")
  private ParamsCache() {
  }

  public static ParamsCache getInstance() {
    return instance;
  }

  public void put(int widgetId, WidgetParams p, Class<? extends WidgetProvider> forClass) {
    synchronized(this) {
      // A class other than the four providers matches no branch, so nothing is stored.
      if (forClass.equals(WidgetProviderCpu.class))
        cpuCache.put(widgetId, p);
      else if (forClass.equals(WidgetProviderRam.class))
        ramCache.put(widgetId, p);
      else if (forClass.equals(WidgetProviderBat.class))
        batCache.put(widgetId, p);
      else if (forClass.equals(WidgetProviderTmp.class))
        tmpCache.put(widgetId, p);
    }
  }

  public void clear(Class<? extends WidgetProvider> forClass) {
    synchronized(this) {
      // As with put, an unmatched class clears nothing.
      if (forClass.equals(WidgetProviderCpu.class))
        cpuCache.clear();
      else if (forClass.equals(WidgetProviderRam.class))
        ramCache.clear();
      else if (forClass.equals(WidgetProviderBat.class))
        batCache.clear();
      else if (forClass.equals(WidgetProviderTmp.class))
        tmpCache.clear();
    }
  }

  public synchronized WidgetParams get(int widgetId, Class<? extends WidgetProvider> forClass) {
    // Returns null for an id not in the map; an unmatched class is looked up in the Tmp map.
    return forClass.equals(WidgetProviderCpu.class) ?
        cpuCache.get(widgetId) :
          forClass.equals(WidgetProviderRam.class) ?
              ramCache.get(widgetId) :
              forClass.equals(WidgetProviderBat.class) ?
                  batCache.get(widgetId) :
                      tmpCache.get(widgetId);
  }

  /**
   * Returns a copy of the values, so the refresh timer can walk it while an update clears and
   * refills the map. Unmatched classes fall through to the Tmp map.
   */
  public synchronized Collection<WidgetParams> getValues(Class<? extends WidgetProvider> forClass) {
    return new ArrayList<WidgetParams>(forClass.equals(WidgetProviderCpu.class) ?
        cpuCache.values() :
          forClass.equals(WidgetProviderRam.class) ?
              ramCache.values() :
              forClass.equals(WidgetProviderBat.class) ?
                  batCache.values() :
                      tmpCache.values());
  }
}
