package com.calvinor.android.smsapp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/**
 * The launcher's tab host, as the tab layout declares it.
 */
public class CustomTabHost extends TabHost {

    /**
     * Layout inflation calls this two-argument constructor. Without it, inflating the tab layout
     * fails.
     */
    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
