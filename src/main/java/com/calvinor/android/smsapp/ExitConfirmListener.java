/*
 * On a click, dismisses MainView's disclaimer dialog and then finishes MainView, so the dialog is
 * closed before its activity ends.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private MainView mainView;

	ExitConfirmListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.mainView.disclaimerDialog.cancel();
		this.mainView.finish();
	}
}
