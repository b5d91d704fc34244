package com.prirara.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored show counts and times behind the ad show limits: per network and id, the total of the
 * current 24-hour window and the start of that window.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "ads_show_limits";
    private static final String TOTAL_SHOW_TIMES = "total_show_times";
    private static final String BEGIN_TIME_OF_DAY = "begin_time_of_day";
    private static final String FIRST_INSTALLED_DAY = "first_installed_day";

    private static PreferenceUtils instance;

    private SharedPreferences preferences;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so a passed Activity is not held by the static
            // instance.
            instance = new PreferenceUtils(context.getApplicationContext());
        }
        return instance;
    }

    public int getAdShowTimes(String adSource, String adId) {
        // The key joins network and id with underscores, e.g. admob and a give show_times_admob_a;
        // 0 when never shown.
        return preferences.getInt("show_times_" + adSource + "_" + adId, 0);
    }

    /**
     * Adds one show for this network and id.
     */
    public void setAdShowTimes(String adSource, String adId) {
        // apply writes to disk later, but the in-memory value changes at once, so an immediate
        // getAdShowTimes already sees the new count.
        preferences.edit().putInt("show_times_" + adSource + "_" + adId,
                getAdShowTimes(adSource, adId) + 1).apply();
    }

    public long getAdShowTime(String adSource, String adId) {
        // 0 when this network and id were never shown.
        return preferences.getLong("show_time_" + adSource + "_" + adId, 0);
    }

    /**
     * Stores now as the last show of this network and id.
     */
    public void setAdShowTime(String adSource, String adId) {
        // Wall-clock time, so changing the device clock moves the interval as well.
        preferences.edit().putLong("show_time_" + adSource + "_" + adId,
                System.currentTimeMillis()).apply();
    }

    public int getTotalAdShowTimes() {
        return preferences.getInt(TOTAL_SHOW_TIMES, 0);
    }

    public void setTotalAdShowTimes(int times) {
        preferences.edit().putInt(TOTAL_SHOW_TIMES, times).apply();
    }

    /**
     * 0 until the first show opens the window.
     */
    public long getBeginTimeOfDay() {
        return preferences.getLong(BEGIN_TIME_OF_DAY, 0);
    }

    public void setBeginTimeOfDay() {
        // Stores now as the start of the 24-hour window that the total counts.
        preferences.edit().putLong(BEGIN_TIME_OF_DAY, System.currentTimeMillis()).apply();
    }

    public boolean getFirstInstalledDay() {
        // false until setFirstInstalledDay stores a value.
        return preferences.getBoolean(FIRST_INSTALLED_DAY, false);
    }

    public void setFirstInstalledDay(boolean firstDay) {
        preferences.edit().putBoolean(FIRST_INSTALLED_DAY, firstDay).apply();
    }
}
