/*
 * Every setting is one key in the default preferences file, read with a fixed default while the
 * key is absent and written at once by its setter. All accessors go through the private helpers,
 * which fetch the preferences on each call, so this class caches nothing and the next read sees
 * the last write. The four overlay kinds, cpu, ram, bat and tmp, each have the same set of keys,
 * differing only in the prefix.
 */
package com.selnenia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, kept in its default SharedPreferences. Colours are ARGB ints, sizes
 * and positions are pixels. Pro and promo start false and are set only by the purchase and promo
 * paths.
 */
public class UserSettings {

	/**
	 * Defaults apply only while a key is absent; changing one changes what is shown for settings
	 * never stored and leaves stored values alone.
	 */
	private static final int DEFAULT_VALUE_COLOR = UiUtils.CIRCLE_WIDGET_LABEL_COLOR;
	private static final int DEFAULT_THIN_COLOR = UiUtils.CIRCLE_WIDGET_VALUE_COLOR;
	private static final int DEFAULT_THICK_COLOR = UiUtils.CIRCLE_WIDGET_PROGRESS_2;
	private static final int DEFAULT_BG_COLOR = Color.WHITE;
	/**
	 * In dp; defaultSize turns it into pixels.
	 */
	private static final float DEFAULT_SIZE_DP = 60f;

	/**
	 * Only static accessors; no instance is made.
	 */
	private UserSettings() {}

	/**
	 * The framework hands back one shared instance per preferences file, so a value written by a
	 * setter is seen by any later getter.
	 */
	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * A key must always be read and written as one type: SharedPreferences throws
	 * ClassCastException when the stored value has another type.
	 */
	private static boolean getBoolean(Context ctx, String key, boolean def) { return prefs(ctx).getBoolean(key, def); }
	/**
	 * commit() writes to storage before it returns, on the calling thread, so the setter waits for
	 * the write; the boolean success it returns is not passed on.
	 */
	private static void setBoolean(Context ctx, String key, boolean value)  { prefs(ctx).edit().putBoolean(key, value).commit(); }
	/**
	 * The default is used only while the key is absent; a stored 0 comes back as 0.
	 */
	private static int getInt(Context ctx, String key, int def)             { return prefs(ctx).getInt(key, def); }
	private static void setInt(Context ctx, String key, int value)          { prefs(ctx).edit().putInt(key, value).commit(); }
	/**
	 * Computed on each read of an unset size, so the default follows the current density until a
	 * size is stored. Example: at density 3.0 it is 180 px; at 2.625 it is 157.5, truncated to
	 * 157.
	 */
	private static int defaultSize(Context ctx)                             { return (int) (DEFAULT_SIZE_DP * UiUtils.screenDensity(ctx)); }

	/**
	 * Each getter and setter pair repeats one key literal; a different spelling in either would
	 * store and read different keys.
	 */
	public static boolean getProVersion(Context ctx)                  { return getBoolean(ctx, "pro_version", false); }
	public static void setProVersion(Context ctx, boolean value)      { setBoolean(ctx, "pro_version", value); }
	public static boolean getPromoVersion(Context ctx)                { return getBoolean(ctx, "promo_version", false); }
	public static void setPromoVersion(Context ctx, boolean value)    { setBoolean(ctx, "promo_version", value); }
	public static boolean getAppRated(Context ctx)                    { return getBoolean(ctx, "app_rated", false); }
	public static void setAppRated(Context ctx, boolean value)        { setBoolean(ctx, "app_rated", value); }
	/** 0 Celsius, 1 Fahrenheit. */
	public static int getThermUnits(Context ctx)                      { return getInt(ctx, "therm_units", 0); }
	/**
	 * Stores any int unchecked; only 0 and 1 carry the meaning given on the getter.
	 */
	public static void setThermUnits(Context ctx, int units)          { setInt(ctx, "therm_units", units); }

	/**
	 * The keys from here to the count belong to the CPU overlay; the RAM, battery and temperature
	 * groups below repeat them one for one with their own prefix, so a new setting for one kind
	 * needs its four copies kept in step.
	 */
	public static boolean getWidgetCpuEnabled(Context ctx)            { return getBoolean(ctx, "widget_cpu_enabled", false); }
	public static void setWidgetCpuEnabled(Context ctx, boolean value) { setBoolean(ctx, "widget_cpu_enabled", value); }
	/**
	 * Value, thin and thick colours default to three UiUtils colours shared by all four kinds, so
	 * before any change every kind looks alike.
	 */
	public static int getWidgetCpuValueColor(Context ctx)             { return getInt(ctx, "widget_cpu_value_color", DEFAULT_VALUE_COLOR); }
	public static void setWidgetCpuValueColor(Context ctx, int color) { setInt(ctx, "widget_cpu_value_color", color); }
	public static int getWidgetCpuThinColor(Context ctx)              { return getInt(ctx, "widget_cpu_thin_color", DEFAULT_THIN_COLOR); }
	public static void setWidgetCpuThinColor(Context ctx, int color)  { setInt(ctx, "widget_cpu_thin_color", color); }
	public static int getWidgetCpuThickColor(Context ctx)             { return getInt(ctx, "widget_cpu_thick_color", DEFAULT_THICK_COLOR); }
	public static void setWidgetCpuThickColor(Context ctx, int color) { setInt(ctx, "widget_cpu_thick_color", color); }
	/**
	 * Stored as the full int, alpha included.
	 */
	public static int getWidgetCpuBgColor(Context ctx)                { return getInt(ctx, "widget_cpu_bg_color", DEFAULT_BG_COLOR); }
	public static void setWidgetCpuBgColor(Context ctx, int color)    { setInt(ctx, "widget_cpu_bg_color", color); }
	/**
	 * With no stored size the default comes from defaultSize for the current screen.
	 */
	public static int getWidgetCpuSize(Context ctx)                   { return getInt(ctx, "widget_cpu_size", defaultSize(ctx)); }
	public static void setWidgetCpuSize(Context ctx, int sizePx)      { setInt(ctx, "widget_cpu_size", sizePx); }
	/**
	 * 0 until a position is stored; x and y are separate keys, so storing both is two commits,
	 * each written on its own.
	 */
	public static int getWidgetCpuX(Context ctx)                      { return getInt(ctx, "widget_cpu_x", 0); }
	public static void setWidgetCpuX(Context ctx, int x)              { setInt(ctx, "widget_cpu_x", x); }
	public static int getWidgetCpuY(Context ctx)                      { return getInt(ctx, "widget_cpu_y", 0); }
	public static void setWidgetCpuY(Context ctx, int y)              { setInt(ctx, "widget_cpu_y", y); }
	/** No setting row changes it, so the overlay always hides while another app is in front. */
	public static boolean getWidgetCpuHomeOnly(Context ctx)           { return getBoolean(ctx, "widget_cpu_home_only", true); }
	/** The number of home-screen widgets of this kind. */
	public static int getHomeEnabledCpu(Context ctx)                  { return getInt(ctx, "home_enabled_cpu", 0); }
	/**
	 * Stores the count as given; keeping it equal to the real number of widgets is left to the
	 * callers.
	 */
	public static void setHomeEnabledCpu(Context ctx, int count)      { setInt(ctx, "home_enabled_cpu", count); }

	/**
	 * Same layout as the CPU group under the widget_ram_ prefix, with the same defaults.
	 */
	public static boolean getWidgetRamEnabled(Context ctx)            { return getBoolean(ctx, "widget_ram_enabled", false); }
	public static void setWidgetRamEnabled(Context ctx, boolean value) { setBoolean(ctx, "widget_ram_enabled", value); }
	public static int getWidgetRamValueColor(Context ctx)             { return getInt(ctx, "widget_ram_value_color", DEFAULT_VALUE_COLOR); }
	public static void setWidgetRamValueColor(Context ctx, int color) { setInt(ctx, "widget_ram_value_color", color); }
	public static int getWidgetRamThinColor(Context ctx)              { return getInt(ctx, "widget_ram_thin_color", DEFAULT_THIN_COLOR); }
	public static void setWidgetRamThinColor(Context ctx, int color)  { setInt(ctx, "widget_ram_thin_color", color); }
	public static int getWidgetRamThickColor(Context ctx)             { return getInt(ctx, "widget_ram_thick_color", DEFAULT_THICK_COLOR); }
	public static void setWidgetRamThickColor(Context ctx, int color) { setInt(ctx, "widget_ram_thick_color", color); }
	public static int getWidgetRamBgColor(Context ctx)                { return getInt(ctx, "widget_ram_bg_color", DEFAULT_BG_COLOR); }
	public static void setWidgetRamBgColor(Context ctx, int color)    { setInt(ctx, "widget_ram_bg_color", color); }
	/**
	 * Like the CPU size, it falls back to 60 dp in pixels, so every kind starts at the same size.
	 */
	public static int getWidgetRamSize(Context ctx)                   { return getInt(ctx, "widget_ram_size", defaultSize(ctx)); }
	public static void setWidgetRamSize(Context ctx, int sizePx)      { setInt(ctx, "widget_ram_size", sizePx); }
	/**
	 * RAM position keys are apart from the CPU ones, so two overlays left at the default share the
	 * same 0,0 spot.
	 */
	public static int getWidgetRamX(Context ctx)                      { return getInt(ctx, "widget_ram_x", 0); }
	public static void setWidgetRamX(Context ctx, int x)              { setInt(ctx, "widget_ram_x", x); }
	public static int getWidgetRamY(Context ctx)                      { return getInt(ctx, "widget_ram_y", 0); }
	public static void setWidgetRamY(Context ctx, int y)              { setInt(ctx, "widget_ram_y", y); }
	/** No setting row changes it, so the overlay always hides while another app is in front. */
	public static boolean getWidgetRamHomeOnly(Context ctx)           { return getBoolean(ctx, "widget_ram_home_only", true); }
	/** The number of home-screen widgets of this kind. */
	public static int getHomeEnabledRam(Context ctx)                  { return getInt(ctx, "home_enabled_ram", 0); }
	/**
	 * Each kind keeps its own count, so the total of home-screen widgets is the sum of the four
	 * getters.
	 */
	public static void setHomeEnabledRam(Context ctx, int count)      { setInt(ctx, "home_enabled_ram", count); }

	/**
	 * Battery group under widget_bat_; same keys and defaults as CPU.
	 */
	public static boolean getWidgetBatEnabled(Context ctx)            { return getBoolean(ctx, "widget_bat_enabled", false); }
	public static void setWidgetBatEnabled(Context ctx, boolean value) { setBoolean(ctx, "widget_bat_enabled", value); }
	public static int getWidgetBatValueColor(Context ctx)             { return getInt(ctx, "widget_bat_value_color", DEFAULT_VALUE_COLOR); }
	public static void setWidgetBatValueColor(Context ctx, int color) { setInt(ctx, "widget_bat_value_color", color); }
	public static int getWidgetBatThinColor(Context ctx)              { return getInt(ctx, "widget_bat_thin_color", DEFAULT_THIN_COLOR); }
	public static void setWidgetBatThinColor(Context ctx, int color)  { setInt(ctx, "widget_bat_thin_color", color); }
	public static int getWidgetBatThickColor(Context ctx)             { return getInt(ctx, "widget_bat_thick_color", DEFAULT_THICK_COLOR); }
	public static void setWidgetBatThickColor(Context ctx, int color) { setInt(ctx, "widget_bat_thick_color", color); }
	public static int getWidgetBatBgColor(Context ctx)                { return getInt(ctx, "widget_bat_bg_color", DEFAULT_BG_COLOR); }
	public static void setWidgetBatBgColor(Context ctx, int color)    { setInt(ctx, "widget_bat_bg_color", color); }
	public static int getWidgetBatSize(Context ctx)                   { return getInt(ctx, "widget_bat_size", defaultSize(ctx)); }
	public static void setWidgetBatSize(Context ctx, int sizePx)      { setInt(ctx, "widget_bat_size", sizePx); }
	/**
	 * Also 0 by default, so with CPU and RAM left unset all three start at the same point.
	 */
	public static int getWidgetBatX(Context ctx)                      { return getInt(ctx, "widget_bat_x", 0); }
	public static void setWidgetBatX(Context ctx, int x)              { setInt(ctx, "widget_bat_x", x); }
	public static int getWidgetBatY(Context ctx)                      { return getInt(ctx, "widget_bat_y", 0); }
	public static void setWidgetBatY(Context ctx, int y)              { setInt(ctx, "widget_bat_y", y); }
	/** No setting row changes it, so the overlay always hides while another app is in front. */
	public static boolean getWidgetBatHomeOnly(Context ctx)           { return getBoolean(ctx, "widget_bat_home_only", true); }
	/** The number of home-screen widgets of this kind. */
	public static int getHomeEnabledBat(Context ctx)                  { return getInt(ctx, "home_enabled_bat", 0); }
	/**
	 * A value of 2 means two battery widgets, read as a number and not as a flag.
	 */
	public static void setHomeEnabledBat(Context ctx, int count)      { setInt(ctx, "home_enabled_bat", count); }

	/**
	 * Temperature group under widget_tmp_; no unit key lives here, the only unit setting is the
	 * shared therm_units above.
	 */
	public static boolean getWidgetTmpEnabled(Context ctx)            { return getBoolean(ctx, "widget_tmp_enabled", false); }
	public static void setWidgetTmpEnabled(Context ctx, boolean value) { setBoolean(ctx, "widget_tmp_enabled", value); }
	public static int getWidgetTmpValueColor(Context ctx)             { return getInt(ctx, "widget_tmp_value_color", DEFAULT_VALUE_COLOR); }
	public static void setWidgetTmpValueColor(Context ctx, int color) { setInt(ctx, "widget_tmp_value_color", color); }
	public static int getWidgetTmpThinColor(Context ctx)              { return getInt(ctx, "widget_tmp_thin_color", DEFAULT_THIN_COLOR); }
	public static void setWidgetTmpThinColor(Context ctx, int color)  { setInt(ctx, "widget_tmp_thin_color", color); }
	public static int getWidgetTmpThickColor(Context ctx)             { return getInt(ctx, "widget_tmp_thick_color", DEFAULT_THICK_COLOR); }
	public static void setWidgetTmpThickColor(Context ctx, int color) { setInt(ctx, "widget_tmp_thick_color", color); }
	public static int getWidgetTmpBgColor(Context ctx)                { return getInt(ctx, "widget_tmp_bg_color", DEFAULT_BG_COLOR); }
	public static void setWidgetTmpBgColor(Context ctx, int color)    { setInt(ctx, "widget_tmp_bg_color", color); }
	/**
	 * Default size as for the other kinds: at density 2.0 it is 120 px.
	 */
	public static int getWidgetTmpSize(Context ctx)                   { return getInt(ctx, "widget_tmp_size", defaultSize(ctx)); }
	public static void setWidgetTmpSize(Context ctx, int sizePx)      { setInt(ctx, "widget_tmp_size", sizePx); }
	public static int getWidgetTmpX(Context ctx)                      { return getInt(ctx, "widget_tmp_x", 0); }
	public static void setWidgetTmpX(Context ctx, int x)              { setInt(ctx, "widget_tmp_x", x); }
	public static int getWidgetTmpY(Context ctx)                      { return getInt(ctx, "widget_tmp_y", 0); }
	public static void setWidgetTmpY(Context ctx, int y)              { setInt(ctx, "widget_tmp_y", y); }
	/** No setting row changes it, so the overlay always hides while another app is in front. */
	public static boolean getWidgetTmpHomeOnly(Context ctx)           { return getBoolean(ctx, "widget_tmp_home_only", true); }
	/** The number of home-screen widgets of this kind. */
	public static int getHomeEnabledTmp(Context ctx)                  { return getInt(ctx, "home_enabled_tmp", 0); }
	/**
	 * Every key in this class is written through setBoolean or setInt, so each write commits at
	 * once.
	 */
	public static void setHomeEnabledTmp(Context ctx, int count)      { setInt(ctx, "home_enabled_tmp", count); }
}
