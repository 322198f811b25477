/*
 * Keeps the Customize activity it was built with, so a plain view click, which carries no
 * reference to that screen, can open its help.
 */
package com.calvinor.android.smsapp;

import android.view.View;

final class CustomizeActionListener implements View.OnClickListener {
	private Customize customize;

	CustomizeActionListener(Customize customize) {
		this.customize = customize;
	}

	/**
	 * Passes the click through to Customize.showHelp.
	 */
	@Override
	public final void onClick(View view) {
		Customize.showHelp(this.customize);
	}
}
