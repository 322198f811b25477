/*
 * Opens the publisher's listing with an ACTION_VIEW intent. It uses a market: search URI when
 * ActivityStateChecker reports a market app, and a mobile web page otherwise.
 */
package com.calvinor.android.smsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.calvinor.android.common.utils.ActivityStateChecker;

final class MarketLinkListener implements DialogInterface.OnClickListener {
	private Customize customize;

	MarketLinkListener(Customize customize) {
		this.customize = customize;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String url;
		if (ActivityStateChecker.isMarketAvailable(customize)) {
			url = "market://search?q=pub:publisher.example";
		} else
			url = "http://m.publisher.example";

		// If no activity handles the URI, startActivity throws; that is swallowed, so the click
		// does nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

			customize.startActivity(intent);
		} catch (Exception ignore) {
			;
		}
	}
}
