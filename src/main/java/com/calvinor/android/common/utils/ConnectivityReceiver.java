package com.calvinor.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class ConnectivityReceiver extends BroadcastReceiver
{
    private com.calvinor.android.common.utils.NetworkConnectivityListener owner;

    ConnectivityReceiver(com.calvinor.android.common.utils.NetworkConnectivityListener listener)
    {
        this(listener, (byte)0);
    }

    private ConnectivityReceiver(com.calvinor.android.common.utils.NetworkConnectivityListener listener, byte ignored)
    {
        super();
        owner = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && owner.registered)
        {
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
            {
                owner.connectionState = com.calvinor.android.common.utils.NetworkConnectivityListener.State.NOT_CONNECTED;
            } else
            {
                owner.connectionState = com.calvinor.android.common.utils.NetworkConnectivityListener.State.CONNECTED;
            }
            owner.networkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            owner.otherNetworkInfo = (NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            owner.reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
            owner.failover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            Handler handler;
            for (Iterator iterator = owner.handlers.keySet().iterator(); iterator.hasNext(); handler.sendMessage(Message.obtain(handler, ((Integer)owner.handlers.get(handler)).intValue())))
            {
                handler = (Handler)iterator.next();
            }

        }
    }
}
