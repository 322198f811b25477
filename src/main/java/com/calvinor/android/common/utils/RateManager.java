package com.calvinor.android.common.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * Decides when to ask for a rating from counters and dates kept in the default shared preferences.
 */
public final class RateManager
{
    /** Preference key of the first use date. */
    private final String firstUseDateKey = "APPRATER_KEY_FIRST_USE_DATE";

    /** Preference key of the tracked version code. */
    private final String trackingVersionKey = "APPRATER_KEY_TRACKING_VERSION_CODE";

    /** Preference key of the use count. */
    private final String useCountKey = "APPRATER_KEY_USE_COUNT";

    /** Preference key of the significant event count. */
    private final String significantEventKey = "APPRATER_KEY_SIGNIFICANT_EVENT_COUNT";

    /** Preference key of the "rated current version" flag. */
    private final String ratedVersionKey = "APPRATER_KEY_RATED_CURRENT_VERSION";

    /** Preference key of the "rate declined" flag. */
    private final String rateDeclinedKey = "APPRATER_KEY_RATE_DECLINED";

    /** Preference key of the reminder request date. */
    private final String reminderDateKey = "KEY_REMINDER_REQUEST_DATE";

    /** When set, the rating is always considered ready. */
    private boolean ratingReady = false;

    /** Minimum # of days which the user has to use the app before the rating is shown (default = 20). */
    private int minDays = 20;

    /** Minimum # of uses before the rating is shown (default = 20). */
    private int minUses = 20;

    /** Minimum # of significant events before the rating is shown (default = 1). */
    private int minEvents = 1;

    /** Minimum # of days before the user is reminded again after a reminder request (default = 5). */
    private int reminderDays = 5;

    /** The app reference. */
    private Application application;

    /**
     * Instantiates a new rate manager.
     *
     * @param app The application to be rated
     */
    public RateManager(Application app)
    {
        this.application = app;
    }

    /**
     * Returns whether the rating should be shown, based on the stored use counts and dates.
     */
    public boolean shouldShowRating()
    {

        // Always ready when forced
        if(ratingReady)
        {
            return true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(application);
        // Get date of first launch
        long date_firstLaunch = prefs.getLong(firstUseDateKey, 0);

        long currentTime = new Date().getTime();

        // If it hasn't been long enough since the first use, don't show the dialog.
        if(currentTime - date_firstLaunch < (minDays * 24L * 3600 * 1000))
        {
            return false;
        }

        // If it hasn't been enough times the app has been launched, don't show the dialog.
        if(prefs.getInt(useCountKey, 0) < minUses)
        {
            return false;
        }

        // If there haven't been enough significant events, don't show the dialog.
        if(prefs.getInt(significantEventKey, 0) < minEvents)
        {
            return false;
        }

        // If the user has declined or already given the rating, don't show the dialog.
        if(prefs.getBoolean(rateDeclinedKey, false) || prefs.getBoolean(ratedVersionKey, false))
        {
            return false;
        }

        // If the last reminder request is too recent, don't show the dialog.
        if(currentTime - prefs.getLong(reminderDateKey, 0) <= (reminderDays * 24L * 3600 * 1000))
        {
            return false;
        }

        return true;
    }



    /**
     * Marks the current version as rated.
     */
    public void markRatedCurrentVersion()
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        editor.putBoolean(ratedVersionKey, true);
        // commit writes synchronously. Its success result is ignored.
        editor.commit();
    }

    /**
     * Records that the user declined to rate; the rating is then no longer shown.
     */
    public void markRateDeclined()
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        // Either flag makes shouldShowRating return false for good.
        editor.putBoolean(rateDeclinedKey, true);
        editor.commit();
    }

    /**
     * Records the current time as the reminder request date.
     */
    public void recordReminderRequest()
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        // Starts the reminder wait counted in shouldShowRating.
        editor.putLong(reminderDateKey, new Date().getTime());
        editor.commit();
    }
}
