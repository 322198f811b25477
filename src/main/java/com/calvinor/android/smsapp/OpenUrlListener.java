package com.calvinor.android.smsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlListener implements DialogInterface.OnClickListener {
	private Launcher$SystemMessageReceiver receiver;
	private String link;

	OpenUrlListener(Launcher$SystemMessageReceiver receiver, String link) {
		this.receiver = receiver;
		this.link = link;
	}

	/**
	 * Opens the update page. If no activity can handle the intent, nothing happens.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// The launcher is an activity, so starting the page from it needs no new-task flag.
			receiver.launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception ignore) {
			;
		}
	}
}
