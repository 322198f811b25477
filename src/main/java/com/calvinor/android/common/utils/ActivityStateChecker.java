package com.calvinor.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ActivityStateChecker {

	/** Whether an installed app answers a market:// link. */
	public static boolean isMarketAvailable(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:publisher.example"));
		// Flag 0 matches every activity, not only default ones. An empty list means nothing
		// installed handles the link.
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** A dialog may be shown while the activity is not finishing. */
	public static boolean canShowDialog(Activity activity) {
		return !activity.isFinishing();
	}
}
