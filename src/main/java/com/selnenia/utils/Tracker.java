/*
 * Reports app events to Google Analytics through EasyTracker. Each method fetches the tracker for
 * the given context and sends one event, with null label and value. Most methods use the same
 * fixed string as both category and action. The others put a detail (widget state and type, error
 * text, or crash message and stack trace) into the action.
 */
package com.selnenia.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tracker
{
    /**
     * The private constructor stops instantiation; every member is static.
     */
    private Tracker() {}

    public static void trackBootStart(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("BOOT START", "BOOT START", null, null).build());
    }

    public static void trackWidgetEnabled(Context ctx, String type, boolean enabled)
    {
        // For example, the action becomes "WIDGET DISABLED: " followed by type.
        String action = "WIDGET " + (enabled ? "ENABLED" : "DISABLED") + ": " + type;
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent(action, action, null, null).build());
    }

    public static void trackHomeWidgetEnabled(Context ctx, String type, boolean enabled)
    {
        // This is the same scheme with a "HOME WIDGET" prefix, so home-screen and overlay widget
        // events stay apart.
        String action = "HOME WIDGET " + (enabled ? "ENABLED" : "DISABLED") + ": " + type;
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent(action, action, null, null).build());
    }

    public static void trackCrash(Context ctx, Throwable exception)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        // The category stays "CRASH" so crashes group together, while the action carries the
        // message and full trace.
        t.send(MapBuilder.createEvent("CRASH", "CRASH: " + getErrorMessage(exception), null, null).build());
    }

    /**
     * A null throwable gives "Message:  Trace: ". A throwable with no message shows "null",
     * because of string concatenation.
     */
    private static String getErrorMessage(Throwable e)
    {
        String msg = "";
        String trace = "";
        if(e != null)
        {
            msg = e.getMessage();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The stack trace is captured as text by printing it into an in-memory writer.
            e.printStackTrace(pw);
            trace = sw.toString();
        }

        return "Message: " + msg + " Trace: " + trace;
    }

    public static void trackMenuShare(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("MENU SHARE", "MENU SHARE", null, null).build());
    }

    public static void trackMenuRate(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("MENU RATE", "MENU RATE", null, null).build());
    }

    public static void trackMenuFeedback(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("MENU FEEDBACK", "MENU FEEDBACK", null, null).build());
    }

    public static void trackMenuPremium(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        // Although the method is named for the premium menu, the event it sends is "MENU REMOVE
        // ADS".
        t.send(MapBuilder.createEvent("MENU REMOVE ADS", "MENU REMOVE ADS", null, null).build());
    }

    public static void trackBillingInitialized(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("BILLING_INITIALIZED", "BILLING_INITIALIZED", null, null).build());
    }

    public static void trackBillingCanceled(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("BILLING_CANCELED", "BILLING_CANCELED", null, null).build());
    }

    public static void trackBillingError(Context ctx, String error)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        // The error text goes into the action only; the category stays fixed for grouping.
        t.send(MapBuilder.createEvent("BILLING_ERROR", "BILLING_ERROR: " + error, null, null).build());
    }

    public static void trackPremiumPurchase(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("PRO_VERSION", "PRO_VERSION", null, null).build());
    }

    public static void trackProRecover(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("PRO_RECOVER", "PRO_RECOVER", null, null).build());
    }

    public static void trackAppTurboUnlock(Context ctx)
    {
        EasyTracker t = EasyTracker.getInstance(ctx);
        t.send(MapBuilder.createEvent("APPTURBO_UNLOCKED", "APPTURBO_UNLOCKED", null, null).build());
    }
}
