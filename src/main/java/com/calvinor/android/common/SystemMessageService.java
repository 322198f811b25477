/*
 * Background service that asks the server behind the base URL for a status message, compares its
 * versionCode with the installed one and broadcasts the result. onHandleIntent reads the base URL
 * and notification texts from the extras, then fetchStatusMessage downloads JSON and stores the
 * message on the Application. A newer version with a page URL also gets a notification that opens
 * that page. All broadcasts use getMessageAction: a failed fetch sends one without extras, which
 * makes the launcher schedule a retry, while successful ones carry a per-process token that the
 * receiver checks.
 */
package com.calvinor.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.calvinor.android.common.http.HttpHelper;
import com.calvinor.android.common.utils.StringUtils;

import org.json.JSONObject;

import java.security.SecureRandom;

public class SystemMessageService extends AsyncService
{
    /**
     * Extra keys shared with Application.startSystemMessageService, which writes them.
     */
    public static String updateTextKey = "SYSTEM_MESSAGE_UPDATE_NOTIFY_TEXT";
    public static String iconResIdKey = "SYSTEM_MESSAGE_UPDATE_NOTIFY_ICON_RES_ID";
    public static String secondaryTextKey = "SYSTEM_MESSAGE_SECONDARY_UPDATE_NOTIFY_TEXT";
    public static String baseUrlKey = "SYSTEM_MESSAGE_BASE_URL";
    static final String broadcastTokenKey = "SYSTEM_MESSAGE_BROADCAST_TOKEN";
    /**
     * A random 64-bit value written as hex and created once when the class loads, so one process
     * keeps one token; a value of 255, for example, gives "ff".
     */
    static final String broadcastToken = Long.toHexString(new SecureRandom().nextLong());

    /**
     * Returns null when offline or on any error, including a missing or non-numeric versionCode,
     * which getInt rejects. The other fields are optional, and a missing one becomes an empty
     * string or false. The request uses the baseUrl field, so onHandleIntent must set it first.
     */
    private StatusMessage fetchStatusMessage()
    {
        StatusMessage sm = null;

        try
        {
            Application app = (Application) getApplication();
            if (!app.isNetworkAvailable())
            {
                return null;
            }

            sm = new StatusMessage();

            HttpHelper httpHelper = HttpHelper.getInstance(app);
            // The URL is the base URL, "?", then the encoded system info; if buildSystemInfoQuery
            // failed, it ends with a bare "?".
            String s = httpHelper.get(this.baseUrl + "?" + app.buildSystemInfoQuery(), null, "utf-8", true);
            JSONObject obj = new JSONObject(s);
            String pageURL = obj.optString("pageURL");
            String versionName = obj.optString("versionName");
            int versionCode = obj.getInt("versionCode");
            String message = obj.optString("message");
            String updateMessage = obj.optString("updateMessage");
            boolean forceUpdate = obj.optBoolean("forceUpdate");

            sm.pageURL = pageURL;
            sm.versionCode = versionCode;
            sm.versionName = versionName;
            sm.message = message;
            sm.updateMessage = updateMessage;
            sm.forceUpdate = forceUpdate;
            sm.extras = obj.optString("extras");
            // Time of the fetch in milliseconds, stored with the message.
            sm.updateTime = System.currentTimeMillis();

            app.setStatusMessage(sm);
        }
        catch (Exception e)
        {
            sm = null;
        }
        return sm;
    }

    /**
     * Each app using this code gets its own action because the package name leads it.
     */
    public static String getMessageAction(android.app.Application application)
    {
        String packageName = application.getPackageName();
        String className = SystemMessageService.class.getName();
        // This takes the simple class name. For example, a.b.SystemMessageService becomes
        // SystemMessageService, and the action is <package>.SystemMessageService.
        int idx = className.lastIndexOf('.') + 1;
        String action = packageName + "." + (idx > 0 ? className.substring(idx) : className);
        return action;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle bundle = intent.getExtras();
        // Extras are read before the fetch because fetchStatusMessage relies on baseUrl; an intent
        // without extras makes getExtras return null and this line throw.
        notificationTitle = bundle.getString(updateTextKey);
        notificationIcon = bundle.getInt(iconResIdKey);
        secondaryText = bundle.getString(secondaryTextKey);
        baseUrl = bundle.getString(baseUrlKey);

        StatusMessage statusMessage = fetchStatusMessage();
        if (statusMessage == null)
        {
            // This extras-free broadcast signals a failed fetch; the launcher's receiver counts it
            // toward its retries.
            Intent broadcastIntent = new Intent(getMessageAction(getApplication()));
            sendBroadcast(broadcastIntent);

            return;
        }

        PackageInfo packageInfo = null;
        try
        {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // If the package cannot be looked up, the method ends with no notification and no
        // broadcast.
        if (packageInfo == null)
        {
            return;
        }

        int localVersionCode = packageInfo.versionCode;

        boolean hasNewerVersion = false;
        // A server version code of 15 against an installed 14 counts as newer, while an equal or
        // lower code does not.
        if (statusMessage.versionCode > localVersionCode)
        {
            hasNewerVersion = true;
        }

        if (hasNewerVersion)
        {
            // With no page URL there is no notification, but the broadcast still goes out.
            String pageUrl = statusMessage.pageURL;
            String updateMsg = statusMessage.updateMessage;
            if (!StringUtils.isEmpty(pageUrl))
            {
                int icon = notificationIcon;
                CharSequence tickerText = notificationTitle;
                long when = System.currentTimeMillis();
                Context context = getApplicationContext();
                CharSequence contentTitle = notificationTitle;
                // Falls back to the secondary text when the server sent no update message.
                CharSequence contentText = StringUtils.isEmpty(updateMsg) ? secondaryText : updateMsg;

                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                // Tapping the notification fires an ACTION_VIEW intent for the page URL.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

                Notification notification = new Notification(icon, tickerText, when);
                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
                notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                // With the fixed id 1, a later notification replaces an earlier one instead of
                // stacking.
                manager.notify(1, notification);
            }
        }

        Intent broadcastIntent = new Intent(getMessageAction(getApplication()));
        Bundle broadcastExtras = new Bundle();
        broadcastExtras.putSerializable("sm", statusMessage);
        // "update" repeats the version comparison for receivers, and the token lets the receiver
        // reject broadcasts from another process.
        broadcastExtras.putBoolean("update", hasNewerVersion);
        broadcastExtras.putString(broadcastTokenKey, broadcastToken);
        broadcastIntent.putExtras(broadcastExtras);
        sendBroadcast(broadcastIntent);
    }

    private String baseUrl;
    private String notificationTitle;
    private String secondaryText;
    private int notificationIcon;
    private SharedPreferences preferences;
    private NotificationManager manager;
    private long lastCheckTime = 0;
    /**
     * Two minutes: 1000 * 60 * 2 = 120000 ms.
     */
    private int checkInterval = 1000 * 60 * 2;
}
