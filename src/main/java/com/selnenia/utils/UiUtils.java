/*
 * Holds the shared colour palette and screen-derived sizes for the UI. The height helpers build on
 * one another: screen height excludes the status bar, the menu bar height derives from that, and
 * the popup position derives from the menu bar. All sizes come back in pixels from the context's
 * display metrics.
 */
package com.selnenia.utils;

import android.content.Context;
import android.graphics.Color;

public class UiUtils
{
    /**
     * The palette constants are opaque RGB colours shared by activity, widget and graph drawing.
     */
    public static final int  ACTIVITY_BG_COLOR                   = Color.rgb( 239, 236, 240);
    public static final int  TITLE_BAR_COLOR                     = Color.rgb( 38,  50,  56);
    public static final int  TITLE_BAR_TEXT_COLOR                = Color.WHITE;
    public static final int  CIRCLE_WIDGET_VALUE_COLOR           = Color.rgb( 158, 158, 158);
    public static final int  CIRCLE_WIDGET_LABEL_COLOR           = Color.rgb( 31,  31,  31);
    public static final int  CIRCLE_WIDGET_PROGRESS_1            = Color.rgb( 206, 215, 218);
    public static final int  CIRCLE_WIDGET_PROGRESS_2            = Color.rgb( 0,   149, 135);
    public static final int  CIRCLE_WIDGET_BUTTON_LABEL          = Color.rgb( 158, 158, 158);
    public static final int  GRAPH_HEADER_COLOR                  = Color.rgb( 0,   149, 135);
    public static final int  GRAPH_STATUS_COLOR                  = Color.rgb( 31,  31,  31);
    public static final int  GRAPH_LABELS_COLOR                  = Color.rgb(31,  31,  31);
    public static final int  GRAPH_BATTERY_ESTIMATION_COLOR      = Color.rgb( 206, 215, 218);
    public static final int  GRAPH_BATTERY_HISTORY_COLOR         = Color.rgb( 0,   149, 135);
    public static final int  GRAPH_FIELD_COLOR                   = Color.rgb( 206, 215, 218);
    public static final int  THERM_WIDGET_VALUE_COLOR            = Color.rgb( 158, 158, 158);
    public static final int  THERM_WIDGET_PROGRESS_1             = Color.rgb( 206, 215, 218);
    public static final int  THERM_WIDGET_PROGRESS_2             = Color.rgb( 0,   149, 135);


    public static int screenWidth(Context ctx)           { return ctx.getResources().getDisplayMetrics().widthPixels; }
    /**
     * The result is the display height minus the status bar, which is 0 if the platform dimension
     * is not found.
     */
    public static int screenHeight(Context ctx)          { return ctx.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(ctx); }
    public static float screenDensity(Context ctx)      { return ctx.getResources().getDisplayMetrics().density; }
    public static int menuBarHeight(Context ctx)
    {
        int MIN_MENU_BAR_HEIGHT_DP=45;
        float MIN_MENU_BAR_HEIGHT_PERCENT=0.06f;
        // This takes the larger of 6% of the usable height and 45 dp in pixels. For a 1845 px
        // usable height at density 3, that is max(110.7, 135), giving 135.
        return (int)Math.max(screenHeight(ctx) * MIN_MENU_BAR_HEIGHT_PERCENT, MIN_MENU_BAR_HEIGHT_DP * screenDensity(ctx));
    }

    // get the status bar height
    public static int getStatusBarHeight(final Context ctx)
    {
        int result = 0;
        // The status bar height is looked up by name in the platform "android" package.
        // getIdentifier returns 0 when the name is not found, which leaves the result at 0.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {   result = ctx.getResources().getDimensionPixelSize(resourceId); }
        return result;
    }

    // get Y position for popup dialogs
    public static int popupDialogY(Context ctx)
    {
        // Dialogs start 10% below the menu bar height, so 135 gives 148 after truncation.
        return (int)(menuBarHeight(ctx) *1.1 );
    }

    // get the height of a row in a settings list
    public static int getSettingsRowHeight(Context ctx)
    {
        // A settings row is 50 dp, so density 3 gives 150 px.
        return (int)(50 *  ctx.getResources().getDisplayMetrics().density );
    }


}
