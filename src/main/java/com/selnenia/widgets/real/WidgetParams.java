/*
 * Mutable holder for one widget's id and pixel width and height; providers create it in onUpdate
 * and overwrite its fields in place on resize.
 */
package com.selnenia.widgets.real;

public class WidgetParams {
  private int widgetId;
  private int widthPx;
  private int heightPx;

  public void setWidgetId(int widgetId) {
    this.widgetId = widgetId;
  }
  public int getWidgetId() {
    return widgetId;
  }

  public void setWidgetWidth(int widthPx) {
    this.widthPx = widthPx;
  }
  public int getWidgetWidth() {
    return widthPx;
  }

  public void setWidgetHeight(int heightPx) {
    this.heightPx = heightPx;
  }
  public int getWidgetHeight() {
    return heightPx;
  }
}
