/*
 * On a dialog click from MainView, starts feedback by passing the app name, a fixed feedback
 * address and a short message to MapUtils.shareText. The message is the app name followed by the
 * Android version in parentheses, e.g. "App (Android 4.0)".
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.MapUtils;

final class FeedbackMenuListener implements DialogInterface.OnClickListener {
	private MainView mainView;

	FeedbackMenuListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Application app = (Application) mainView.getApplication();
		StringBuilder sb = new StringBuilder(app.getString(R.string.app_name));
		sb.append(" (Android ").append(AppInfo.getAndroidVersion(app)).append(")");
		MapUtils.shareText(mainView, "", app.getString(R.string.app_name), "feedback@publisher.example", sb.toString());
	}
}
