/*
 * Tests the rules in RateManager.shouldShowRating. Starting from a state where the prompt is due,
 * each case changes one stored preference and checks that this change alone holds the prompt back.
 */
package com.calvinor.android.common.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Twenty-one days of use, thirty uses, five events, no answer yet. */
    private static SharedPreferences.Editor due() {
        long now = System.currentTimeMillis();
        // clear() runs first, so no key from the previous case, such as the rated flag, carries
        // over.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putLong("APPRATER_KEY_FIRST_USE_DATE", now - 21 * DAY).putInt("APPRATER_KEY_USE_COUNT", 30)
                .putInt("APPRATER_KEY_SIGNIFICANT_EVENT_COUNT", 5);
    }

    @Test
    public void eachRuleHoldsTheRatingBack() {
        RateManager rates = new RateManager(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();

        due().commit();
        // 21 days, 30 uses and 5 events meet every threshold.
        assertTrue(rates.shouldShowRating());
        due().putLong("APPRATER_KEY_FIRST_USE_DATE", now - 19 * DAY).commit();
        // At 19 days the prompt is not due, so the day threshold lies above 19 and at or below 21.
        assertFalse(rates.shouldShowRating());
        due().putInt("APPRATER_KEY_USE_COUNT", 19).commit();
        // 19 uses is too few; 30 is enough.
        assertFalse(rates.shouldShowRating());
        due().putInt("APPRATER_KEY_SIGNIFICANT_EVENT_COUNT", 0).commit();
        assertFalse(rates.shouldShowRating());
        due().putBoolean("APPRATER_KEY_RATE_DECLINED", true).commit();
        assertFalse(rates.shouldShowRating());
        due().commit();
        rates.markRatedCurrentVersion();
        // Marking the current version rated stops the prompt; the next due() clears that mark
        // again.
        assertFalse(rates.shouldShowRating());
        due().putLong("KEY_REMINDER_REQUEST_DATE", now - 4 * DAY).commit();
        // A reminder asked for 4 days ago still holds the prompt back, while one from 6 days ago
        // no longer does, so the wait is longer than 4 days and at most 6.
        assertFalse(rates.shouldShowRating());
        due().putLong("KEY_REMINDER_REQUEST_DATE", now - 6 * DAY).commit();
        assertTrue(rates.shouldShowRating());
    }
}
