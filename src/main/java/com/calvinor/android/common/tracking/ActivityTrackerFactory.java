/*
 * Supplies the ActivityTracker the app's activities report to, which is the single FlurryTracker
 * instance for the given context.
 */
package com.calvinor.android.common.tracking;

import android.content.Context;

import com.calvinor.android.common.analytics.FlurryTracker;
import com.calvinor.android.common.utils.ActivityTracker;

public final class ActivityTrackerFactory {

	/** The app's tracker: the process-wide FlurryTracker. */
	public static ActivityTracker create(Context context) {
		return FlurryTracker.getInstance(context);
	}
}
