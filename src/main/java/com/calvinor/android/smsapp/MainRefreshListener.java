/*
 * Opens the market from MainView on any button of its dialog, since which is ignored.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;

final class MainRefreshListener implements DialogInterface.OnClickListener {
	private MainView mainView;

	MainRefreshListener(MainView view) {
		mainView = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		mainView.openMarket();
	}
}
