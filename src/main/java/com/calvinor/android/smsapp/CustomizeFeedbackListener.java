/*
 * On a dialog click from the Customize screen, starts feedback by passing the app name, a fixed
 * feedback address and a short message to MapUtils.shareText. The message is the app name followed
 * by the Android version in parentheses.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.MapUtils;

final class CustomizeFeedbackListener implements DialogInterface.OnClickListener {
	private Customize customize;

	CustomizeFeedbackListener(Customize customize) {
		this.customize = customize;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Application app = (Application) customize.getApplication();
		StringBuilder sb = new StringBuilder(app.getString(R.string.app_name));
		// An app name "App" and version "4.0" give the message "App (Android 4.0)".
		sb.append(" (Android ").append(AppInfo.getAndroidVersion(app)).append(")");
		MapUtils.shareText(customize, "", app.getString(R.string.app_name), "feedback@publisher.example", sb.toString());
	}
}
