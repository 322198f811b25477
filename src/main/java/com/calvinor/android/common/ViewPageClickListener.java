/*
 * A click handler for a dialog button that opens a fixed page URL in whatever app views it. It
 * starts the activity through the activity held by the system message receiver.
 */
package com.calvinor.android.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update dialog's button: opens the update page.
 */
final class ViewPageClickListener implements DialogInterface.OnClickListener
{
    /**
     * Its activity field supplies the Context used to start the viewer.
     */
    private LauncherActivity.SystemMessageReceiver receiver;
    private String pageUrl;

    ViewPageClickListener(LauncherActivity.SystemMessageReceiver receiver, String pageUrl)
    {
        this.receiver = receiver;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // If nothing can view the URL, or the start fails in any other way, the exception is
            // swallowed and the click has no effect.
            receiver.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl)));
        }
        catch (Exception e)
        {
        }
    }
}
