/*
 * Sends each download the popup's WebView starts to another app as an ACTION_VIEW intent for its
 * URL. The user agent, content disposition, MIME type and length are ignored.
 */
package com.calvinor.android.common;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download to whatever app views its URL.
 */
final class PopupDownloadListener implements DownloadListener
{
    /**
     * The popup whose startActivity launches the viewing app.
     */
    private PopupWebViewActivity activity;

    PopupDownloadListener(PopupWebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength)
    {
        try
        {
            // Any exception here, such as no installed app handling the URL, is caught and
            // dropped, so the download then does nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
        }
    }
}
