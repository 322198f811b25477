/*
 * Copies each connectivity-change broadcast into the fields of its owning
 * NetworkConnectivityListener, then posts one message to every handler in the owner's handler map,
 * with the integer mapped to that handler as the message code.
 */
package com.calvinor.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class ConnectivityReceiver extends BroadcastReceiver
{
    private NetworkConnectivityListener owner;

    ConnectivityReceiver(NetworkConnectivityListener listener)
    {
        super();
        owner = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Broadcasts with another action, or arriving once the owner has cleared its registered
        // flag, are ignored.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && owner.registered)
        {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
            {
                owner.connectionState = NetworkConnectivityListener.State.NOT_CONNECTED;
            } else
            {
                owner.connectionState = NetworkConnectivityListener.State.CONNECTED;
            }
            // Network info, other network info and reason are overwritten on every broadcast, so
            // they may become null when the broadcast omits them.
            owner.networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            owner.otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            owner.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            owner.failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            for (Iterator iterator = owner.handlers.keySet().iterator(); iterator.hasNext();)
            {
                Handler handler = (Handler)iterator.next();
                // The message's what is the Integer mapped to this handler, so one broadcast can
                // reach several handlers with different codes.
                handler.sendMessage(Message.obtain(handler, ((Integer)owner.handlers.get(handler)).intValue()));
            }

        }
    }
}
