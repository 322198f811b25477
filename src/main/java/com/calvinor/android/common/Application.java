/*
 * Application base that sorts the screen density into three ranges and owns one RateManager and a
 * connectivity listener for the life of the process. It also offers helpers for the update check:
 * a URL-encoded system-info query, a network test and a starter for SystemMessageService.
 * Subclasses supply the base URL, app name and activity tracker, and an empty base URL keeps the
 * message service from starting. SystemMessageService writes its latest result back through
 * setStatusMessage.
 */
package com.calvinor.android.common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.ActivityTracker;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.NetworkConnectivityListener;
import com.calvinor.android.common.utils.RateManager;
import com.calvinor.android.common.utils.StringUtils;

import java.net.URLEncoder;

public abstract class Application extends android.app.Application
{
    public abstract String getBaseUrl();

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Each finite density sets exactly one flag: 0.75 is low, 1.0 and 1.33 are medium, and 1.5
        // or 2.0 are high.
        float d = getResources().getDisplayMetrics().density;
        highDensity = d >= 1.5f;
        lowDensity = d < 1.0f;
        mediumDensity = d >= 1.0f && d < 1.5f;

        rateManager = new RateManager(this);

        connectivityListener = new NetworkConnectivityListener();
        // Registered here and unregistered in onTerminate, so the listener spans the application's
        // lifetime.
        connectivityListener.register(this);
    }

    @Override
    public void onTerminate()
    {
        connectivityListener.unregister();

        super.onTerminate();
    }

    /**
     * Builds the text that SystemMessageService appends after "?" to the base URL, with every text
     * value URL-encoded as UTF-8 and the version code written as a plain number. Any exception
     * while encoding clears the builder, so the caller gets an empty string rather than a partial
     * query.
     */
    public final String buildSystemInfoQuery()
    {
        String model = android.os.Build.MODEL;
        String sdkVersion = android.os.Build.VERSION.SDK;
        String packageName = getPackageName();
        int versionCode = AppInfo.getVersionCode(this);
        String versionName = AppInfo.getVersionName(this);
        String language = AppInfo.getLanguage(this);
        StringBuilder str = new StringBuilder();
        try
        {
            str.append("sdk=");
            str.append(URLEncoder.encode(sdkVersion, "utf-8"));
            str.append("&model=");
            str.append(URLEncoder.encode(model, "utf-8"));
            str.append("&appName=");
            str.append(URLEncoder.encode(packageName, "utf-8"));
            str.append("&versionCode=");
            str.append(versionCode);
            str.append("&versionName=");
            str.append(URLEncoder.encode(versionName, "utf-8"));
            str.append("&lang=");
            str.append(URLEncoder.encode(language, "utf-8"));
        }
        catch (Exception exception)
        {
            str.setLength(0);
        }

        return str.toString();
    }

    public abstract ActivityTracker getActivityTracker();

    /**
     * A network that is still connecting counts as available; with no active network the result is
     * false.
     */
    public final boolean isNetworkAvailable()
    {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connMgr.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    /**
     * The extras carry the base URL, the formatted update title, the secondary text and the icon
     * resource id, and SystemMessageService.onHandleIntent reads them back under the same keys.
     */
    public final void startSystemMessageService()
    {
        Log.v("vkit", getPackageName() + " : startSystemMessageService");

        String baseUrl = getBaseUrl();
        if (!StringUtils.isEmpty(baseUrl))
        {
            Intent intent = new Intent(this, SystemMessageService.class);

            Bundle bundle = new Bundle();
            // The resource string is a format pattern that receives the app name.
            String updateNotifyText = String.format(getResources().getString(R.string.kit_update_avalaible), getAppName());
            bundle.putString(SystemMessageService.baseUrlKey, baseUrl);
            bundle.putString(SystemMessageService.updateTextKey, updateNotifyText);
            bundle.putString(SystemMessageService.secondaryTextKey, getString(R.string.kit_click_to_view));
            bundle.putInt(SystemMessageService.iconResIdKey, R.drawable.icon);
            intent.putExtras(bundle);

            startService(intent);
        }
    }

    public final RateManager getRateManager()
    {
        return rateManager;
    }

    public abstract String getAppName();

    private boolean lowDensity;
    private boolean mediumDensity;
    private boolean highDensity;
    private Handler handler = new Handler();
    private RateManager rateManager;
    private NetworkConnectivityListener connectivityListener;
    /**
     * Latest message fetched by SystemMessageService, stored through setStatusMessage.
     */
    private StatusMessage statusMessage;

    public final void setStatusMessage(StatusMessage message)
    {
        statusMessage = message;
    }
}
