/*
 * Dispatches incoming intent calls by type: "0" opens an activity class named in the data, or the
 * Launcher when the data is empty, and "1" opens the data as a URL in a popup web view. Any other
 * type does nothing.
 */
package com.calvinor.android.smsapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvinor.android.common.PopupWebViewActivity;

public class IntentCallActivity extends com.calvinor.android.common.IntentCallActivity {

    @Override
    protected final void handleIntentCall(String type, String data,
            Bundle extras) {
        if (type.equals("0")) {
            // open a "class"
            if (TextUtils.isEmpty(data)) {
                Intent intent = new Intent(this, Launcher.class);
                startActivity(intent);
            } else {
                // Data has the form "className/extra"; "a.b.C/42" starts a.b.C with "__data" set
                // to "42", and a class name that cannot be loaded makes forName throw so the call
                // returns without starting anything.
                String[] temp = data.split("/");
                Class clazz = null;
                try {
                    clazz = Class.forName(temp[0]);
                } catch (Exception e) {
                    return;
                }
                if (clazz != null) {
                    Intent intent = new Intent(this, clazz);
                    // Incoming extras are reused when present, so the started activity gets them
                    // plus "__data".
                    Bundle bundle = extras;
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    if (temp.length > 1) {
                        bundle.putString("__data", temp[1]);
                    }
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        }
        else if (type.equals("1")) {
            Intent intent = new Intent(this, PopupWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

}
