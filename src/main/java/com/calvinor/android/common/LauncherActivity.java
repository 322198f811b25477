/*
 * Launcher base that shows a changelog dialog once per version code when it is created. It then
 * registers a receiver for SystemMessageService broadcasts, starts that service and schedules the
 * rate prompt 1.5 seconds later. The receiver either restarts the service when a broadcast carries
 * no status message or, for a valid message, may show a forced-update dialog. The rate dialog
 * strings live in package fields so ShowRateDialogRunnable can read them.
 */
package com.calvinor.android.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.StringUtils;

public abstract class LauncherActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Loaded before the delayed ShowRateDialogRunnable is posted at the end of this method, so
        // they are set when it runs.
        rateMessage = getString(R.string.kit_rate_msg);
        rateTitle = getString(R.string.kit_rate_title);
        rateYesText = getString(R.string.kit_rate_sure);
        rateNoText = getString(R.string.kit_rate_no);
        rateLaterText = getString(R.string.kit_rate_later);

        changelogTitle = getString(R.string.kit_changelog_title);
        changelogCloseText = getString(R.string.kit_changelog_close);
        changelogSeeMoreText = getString(R.string.kit_changelog_seemore);
        changelogHtml = getChangelogHtml();

        Application application = (Application) getApplication();

        boolean shouldShowChanglog = false;
        int versionCode = AppInfo.getVersionCode(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Holds the highest version code whose changelog has been handled; 0 means none yet.
        int changelogVersionViewed = preferences.getInt("KEY_CHANGELOG_VERSION_VIEWED", 0);
        // With 0 stored and version code 12, 12 is saved and the dialog is due; on the next launch
        // 12 < 12 fails and nothing shows. The code is saved even when getChangelogHtml returns
        // null, and then no dialog appears for that version.
        if (changelogVersionViewed < versionCode)
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("KEY_CHANGELOG_VERSION_VIEWED", versionCode);
            editor.commit();
            shouldShowChanglog = true;
        }

        if (shouldShowChanglog && changelogHtml != null)
        {
            Spanned changeLogHtml = Html.fromHtml(changelogHtml);
            new AlertDialog.Builder(this)
            .setMessage(changeLogHtml)
            .setTitle(application.getAppName() + " " + AppInfo.getVersionName(application))
            .setIcon(android.R.drawable.ic_menu_info_details)
            .setNegativeButton(changelogCloseText, null)
            .show();
        }
        
        messageReceiver = new SystemMessageReceiver(this);
        IntentFilter filter = new IntentFilter();
        // The action comes from the same method the service uses when broadcasting, so sender and
        // filter match.
        filter.addAction(SystemMessageService.getMessageAction(application));

        registerReceiver(messageReceiver, filter);
        // The receiver is registered before the service starts, so the service's first broadcast
        // can be caught.
        application.startSystemMessageService();

        handler.postDelayed(new ShowRateDialogRunnable(this), 1500);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Null only if onCreate never reached registration; unregistering is skipped then.
        if (messageReceiver != null)
        {
            unregisterReceiver(messageReceiver);
        }
    }

    protected abstract String getChangelogHtml();

    public class SystemMessageReceiver extends BroadcastReceiver
    {
        final LauncherActivity activity;

        public SystemMessageReceiver(LauncherActivity activity)
        {
            super();

            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();

            // A broadcast without "sm" is what the service sends when its fetch failed.
            if (!(bundle != null && bundle.containsKey("sm")))
            {
                // No status message arrived: restart the service a few more times
                retryCount++;
                // Failures 1, 2 and 3 each schedule a restart six seconds later, and the fourth
                // and later ones do not. Removing the pending callback first keeps at most one
                // restart queued.
                if (retryCount < 4)
                {
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 1000 * 6);
                }
            }
            else
            {
                // Broadcasts whose token differs from this process's SystemMessageService token
                // are ignored.
                if (!SystemMessageService.broadcastToken.equals(bundle.getString(SystemMessageService.broadcastTokenKey)))
                {
                    return;
                }

                StatusMessage sm = (StatusMessage) bundle.getSerializable("sm");
                Application app = (Application) activity.getApplication();

                if (sm == null)
                {
                    return;
                }

                boolean localUpdate = false;
                int versionCode = AppInfo.getVersionCode(app);
                if (sm.versionCode > versionCode)
                {
                    localUpdate = true;
                }

                // The dialog needs the activity in the foreground, a server version code above the
                // installed one, the force flag and a page URL. It shows the server's update
                // message if present, and otherwise the formatted update text.
                if (resumed && localUpdate && sm.forceUpdate)
                {
                    String localMessage = sm.updateMessage;
                    final String pageUrl = sm.pageURL;
                    if (!StringUtils.isEmpty(pageUrl))
                    {
                        String updateNotifyText = String.format(activity.getResources().getString(R.string.kit_update_avalaible), app.getAppName());
                        if (StringUtils.isEmpty(localMessage))
                        {
                            localMessage = updateNotifyText;
                        }

                        new AlertDialog.Builder(activity).setMessage(Html.fromHtml(localMessage)).setTitle(app.getAppName()).setIcon(
                                android.R.drawable.ic_menu_info_details).setPositiveButton(activity.getString(R.string.kit_click_to_view),
                                        new ViewPageClickListener(this, pageUrl)).show();
                    }
                }
            }
        }
    }

    Handler handler = new Handler();
    /**
     * Posted by the receiver to restart the message service after a failed fetch.
     */
    Runnable retryRunnable = new StartServiceRunnable(this);
    int retryCount = 0;
    String rateMessage;
    String rateTitle;
    String rateYesText;
    String rateNoText;
    String rateLaterText;
    private SystemMessageReceiver messageReceiver;
    private String changelogTitle;
    private String changelogCloseText;
    private String changelogSeeMoreText;
    private String changelogHtml;
}
