/*
 * Navigation client for the popup WebView that offers each link to MapUtils.openUri first and
 * loads it in the same view only when that declines.
 */
package com.calvinor.android.common;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvinor.android.common.utils.MapUtils;

final class PopupWebViewClient extends WebViewClient
{
    private PopupWebViewActivity activity;

    PopupWebViewClient(PopupWebViewActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (!MapUtils.openUri(activity, url))
        {
            view.loadUrl(url);
        }
        // Returning true stops WebView's own loading, since both branches already handled the
        // link.
        return true;
    }
}
