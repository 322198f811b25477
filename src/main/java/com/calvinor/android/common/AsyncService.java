/*
 * IntentService base whose worker-thread name is its construction time in milliseconds.
 */
package com.calvinor.android.common;

import android.app.IntentService;

public abstract class AsyncService extends IntentService
{
    public AsyncService()
    {
        super(System.currentTimeMillis() + "");
    }
}
