/*
 * Screenless dispatcher activity that splits the intent's data URI into a command and an optional
 * data part. It passes both, with the intent extras, to handleIntentCall and then finishes.
 */
package com.calvinor.android.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public abstract class IntentCallActivity extends Activity
{
    protected abstract void handleIntentCall(String command, String data, Bundle bundle);

    @Override
    public final boolean shouldAddWindowFlags()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            int index;

            // The intent data is read as scheme://command[/data]
            String applicationAuthority = getIntent().getData().toString();
            applicationAuthority = applicationAuthority.substring(applicationAuthority.indexOf("://") + 3);
            // The slash must come after at least one character: "open/page/1" gives command "open"
            // and data "page/1". By contrast, "/x" has its slash at 0 and falls to the else branch
            // as command "/x" with null data.
            if ((index = applicationAuthority.indexOf("/")) > 0)
            {
                String actionAuthority = applicationAuthority;
                applicationAuthority = applicationAuthority.substring(0, index);
                String dataAuthority = actionAuthority.substring(index + 1, actionAuthority.length());

                if (!TextUtils.isEmpty(applicationAuthority))
                {
                    handleIntentCall(applicationAuthority, dataAuthority, getIntent().getExtras());
                }
                else
                {
                    // An empty command is thrown here and logged by the catch, so nothing is
                    // dispatched.
                    throw new Exception("");
                }
            }
            else
            {
                if (!TextUtils.isEmpty(applicationAuthority))
                {
                    handleIntentCall(applicationAuthority, null, getIntent().getExtras());
                }
                else
                {
                    throw new Exception("");
                }
            }
        }
        catch (Exception exception)
        {
            // Failures are only logged, including an intent with no data or an empty command.
            Log.w("vkit", "intent call not handled", exception);
        }

        // Runs on every path, so this activity never stays on screen.
        finish();
    }
}
