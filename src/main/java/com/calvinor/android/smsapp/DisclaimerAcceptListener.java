/*
 * On a click, closes MainView's disclaimer dialog, records disclaimerViewed=true in its
 * preferences and refreshes MainView.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DisclaimerAcceptListener implements DialogInterface.OnClickListener {
	private MainView mainView;

	DisclaimerAcceptListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.mainView.disclaimerDialog.cancel();
		SharedPreferences.Editor editor = mainView.prefs.edit();
		editor.putBoolean("disclaimerViewed", true);
		// commit writes synchronously, so the flag is saved before refresh runs.
		editor.commit();
		mainView.refresh();
	}
}
