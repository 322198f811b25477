/*
 * Callback contract given a Context when a tracked activity starts and when it stops.
 */
package com.calvinor.android.common.utils;

import android.content.Context;

public interface ActivityTracker {
	void onStart(Context context);
	
	void onStop(Context context);
}
