package com.calvinor.android.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && owner.registered)
        {
            if (intent.getBooleanExtra("noConnectivity", false))
            {
                owner.connectionState = com.calvinor.android.common.utils.NetworkConnectivityListener.State.NOT_CONNECTED;
            } else
            {
                owner.connectionState = com.calvinor.android.common.utils.NetworkConnectivityListener.State.CONNECTED;
            }
            owner.networkInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
            owner.otherNetworkInfo = (NetworkInfo)intent.getParcelableExtra("otherNetwork");
            owner.reason = intent.getStringExtra("reason");
            owner.failover = intent.getBooleanExtra("isFailover", false);
            Handler handler;
            for (Iterator iterator = owner.handlers.keySet().iterator(); iterator.hasNext(); handler.sendMessage(Message.obtain(handler, ((Integer)owner.handlers.get(handler)).intValue())))
            {
                handler = (Handler)iterator.next();
            }

        }
    }
}
