/*
 * Ends locating for the search view held by its DelayedPostTask by calling finishLocating.
 */
package com.calvinor.android.smsapp;

final class LocationDoneRunnable implements Runnable {
	private DelayedPostTask owner;

	LocationDoneRunnable(final DelayedPostTask task) {
		owner = task;
	}

	@Override
	public final void run() {
		SearchOfficesView.finishLocating(owner.searchView);
	}
}
