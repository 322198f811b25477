package com.calvinor.android.common.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public final class HtmlHelper {

	/** Html.fromHtml with images taken from the app's drawables, no taller than maxImageHeight. */
	public static Spanned toSpanned(Context context, String html, int maxImageHeight) {
		// With a null tag handler, fromHtml drops the tags it does not know.
		return Html.fromHtml(html, new ResourceImageGetter(context, maxImageHeight), null);
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
	 */
	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
