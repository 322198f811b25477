/*
 * Click handler for the popup's close control; any click finishes the PopupWebViewActivity it was
 * built with.
 */
package com.calvinor.android.common;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    private PopupWebViewActivity activity;

    CloseClickListener(PopupWebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
