/*
 * Receives the SMS_SENT broadcast fired through the sent PendingIntent and toasts whether sending
 * succeeded, judged by getResultCode for that broadcast.
 */
package com.calvinor.android.smsapp.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.calvinor.android.chinaunicom10010.R;

final class SentStatusReceiver extends BroadcastReceiver {

    /**
     * The context given at construction, the application context from SmsSender, is used for the
     * toasts instead of the one passed to onReceive.
     */
    private Context appContext;

    SentStatusReceiver(Context context) {
        this.appContext = context;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public final void onReceive(Context context, Intent intent) {

        int resultCode = getResultCode();

        // RESULT_OK toasts success, the four listed error codes toast failure, and any other code
        // shows nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Toast.makeText(this.appContext, this.appContext.getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                break;

            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                Toast.makeText(this.appContext, this.appContext.getString(R.string.sms_sent_failed), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }

    }

}
