/*
 * WebChromeClient for the popup browser that mirrors page-load progress into a progress bar and
 * the page title into a header text view.
 */
package com.calvinor.android.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class PopupChromeClient extends WebChromeClient
{
    private PopupWebViewActivity activity;
    private ProgressBar progressBar;
    private TextView titleView;

    PopupChromeClient(PopupWebViewActivity activity, ProgressBar progressBar, TextView titleView)
    {
        super();
        this.activity = activity;
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        // WebView reports progress from 0 to 100, which matches a ProgressBar's default maximum.
        progressBar.setProgress(newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title)
    {
        super.onReceivedTitle(view, title);
        // Replaces the header text each time a page title arrives.
        titleView.setText(title);
    }
}
