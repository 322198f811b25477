package com.calvinor.android.smsapp;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.kit.ad.AdWhirlLayout;

public final class AdHelper {
	/**
	 * Add the ad banner.
	 * 
	 * @param activity
	 *            the activity.
	 */
	public static void addAdBanner(Activity activity) {
		// Find the layout element
		View wrapper = activity.findViewById(R.id.listheaderwrapper);
		if (wrapper != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Add the ad banner
			((LinearLayout) wrapper).addView(new AdWhirlLayout(activity, activity.getResources().getString(R.string.app_id)), layoutParams);
		}
	}
}
