/*
 * Restarts the office search through restartSearch when the clicked view is tapped; onCreate sets
 * it on the loading-error screen.
 */
package com.calvinor.android.smsapp;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	private SearchOfficesView view;

	RetryClickListener(SearchOfficesView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		this.view.restartSearch();
	}
}
