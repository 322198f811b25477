/*
 * Tracks network connectivity by registering a ConnectivityReceiver for connectivity-change
 * broadcasts. The receiver writes state, network info, reason and failover into this object's
 * package-private fields and messages every handler in the handlers map. register and unregister
 * are synchronized and guarded by the registered flag, so repeated calls do nothing.
 */
package com.calvinor.android.common.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public final class NetworkConnectivityListener
{
    private ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    /**
     * Checked by the receiver so broadcasts are dropped after unregister.
     */
    boolean registered;
    private Context context;
    // Handlers to notify, each mapped to the message code it receives
    HashMap handlers = new HashMap();
    /**
     * Starts UNKNOWN and is not reset by unregister, so it keeps the last received state.
     */
    State connectionState = State.UNKNOWN;
    NetworkInfo networkInfo;
    NetworkInfo otherNetworkInfo;
    String reason;
    boolean failover;

    public NetworkConnectivityListener()
    {
    }

    public final synchronized void unregister()
    {
        if (registered)
        {
            // Must be the context the receiver was registered with, which is why register keeps
            // it.
            context.unregisterReceiver(receiver);
            context = null;
            networkInfo = null;
            otherNetworkInfo = null;
            failover = false;
            reason = null;
            registered = false;
        }
    }

    public final synchronized void register(Context ctx)
    {
        if (!registered)
        {
            context = ctx;
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            ctx.registerReceiver(receiver, intentfilter);
            registered = true;
        }
    }

    public static enum State
    {
        UNKNOWN, CONNECTED, NOT_CONNECTED;
    }
}
