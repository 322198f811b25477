/*
 * Deferred task posted by PopupWebViewActivity that loads the activity's url into its WebView.
 */
package com.calvinor.android.common;

final class LoadUrlRunnable implements Runnable
{
    private PopupWebViewActivity activity;

    LoadUrlRunnable(PopupWebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.webView.loadUrl(activity.url);
    }
}
