/*
 * Sends a text message and reports it: the first call for an application context registers a
 * SentStatusReceiver for SMS_SENT, each call sends through SmsManager with sent and delivery
 * PendingIntents, then toasts the message and number.
 */
package com.calvinor.android.smsapp.sms;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.widget.Toast;

import com.calvinor.android.chinaunicom10010.R;

import java.util.ArrayList;
import java.util.List;

public final class SmsSender {

    /**
     * Application contexts that already have a receiver; it only grows, by one entry per distinct
     * application context.
     */
    private static List contextList = new ArrayList();

    public static void sendSms(Context context, String celNum, String message) {

        // A receiver is registered once, on the application context, which the list holds for the
        // life of the process.
        final Context appContext = context.getApplicationContext();
        if (!contextList.contains(appContext)) {
            contextList.add(appContext);
            final BroadcastReceiver sentStatusReceiver = new SentStatusReceiver(appContext);
            appContext.registerReceiver(sentStatusReceiver, new IntentFilter("SMS_SENT"));
        }

        // Request code 0 and flags 0 make every call reuse the same broadcast PendingIntent for
        // each action.
        final PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
        final PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);

        SmsManager.getDefault().sendTextMessage(celNum, null, message, sentPI, deliveredPI);

        Toast.makeText(context, context.getString(R.string.sms_sending) + " " 
                + message + " " + context.getString(R.string.to) + celNum + " ....",
                Toast.LENGTH_SHORT).show();
    }
}
