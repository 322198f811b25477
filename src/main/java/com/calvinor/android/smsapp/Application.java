/*
 * Process-wide application object that gives the shared base class the app name, metadata base URL
 * and activity tracker, and owns two lists: the area configuration read by ConfigReader at startup
 * and the user's customized entries. onCreate restores the customized list from default shared
 * preferences by decoding and deserializing a stored string. It falls back to an empty list, and
 * saveCustomized runs the same path in reverse. saveCustomized uses the prefs field, so it only
 * works after onCreate has run.
 */
package com.calvinor.android.smsapp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.tracking.ActivityTrackerFactory;
import com.calvinor.android.common.utils.ActivityTracker;
import com.calvinor.android.common.utils.SerializationUtils;
import com.calvinor.android.common.utils.StringCodec;

import java.util.ArrayList;
import java.util.List;

public class Application extends com.calvinor.android.common.Application {

    private SharedPreferences prefs;
    /**
     * Area groups loaded once in onCreate and handed out as the same list object to every caller
     * of getAreas.
     */
    private List areas;
    private ArrayList customized;
    
    @Override
    public final String getAppName() {
        return getString(R.string.app_name);
    }
    
    @Override
    public final String getBaseUrl() {
        return "http://apps.publisher.example/app_metadata";
    }
    
    @Override
    public final ActivityTracker getActivityTracker() {
        return ActivityTrackerFactory.create(this);
    }

    /**
     * Serializes the list, encodes the bytes as a string and commits it under "customized"; any
     * exception is caught and ignored, so the caller never learns of a failed save.
     */
    public final void saveCustomized() {
        if (customized != null) {
            try {
                String customizedString = StringCodec.encode(SerializationUtils.serialize(customized));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("customized", customizedString);
                editor.commit();
            } catch (Exception e) {
            }
        }
    }
    
    public final ArrayList getCustomized() {
        return customized;
    }
    
    public final List getAreas() {
        return areas;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        areas = ConfigReader.loadConfig(this);

        // The key "customized" must match the one written by saveCustomized for the list to
        // survive restarts.
        String customizedString = prefs.getString("customized", null);
        if (customizedString != null && customizedString.length() > 0) {
            try {
                customized = (ArrayList) SerializationUtils.deserialize(StringCodec.decode(customizedString.getBytes()));
            } catch (Exception e) {
            }
        }
        // Reached when nothing was stored, the stored string was empty, or decoding or
        // deserializing threw; the empty list keeps getCustomized from returning null.
        if (customized == null) {
            customized = new ArrayList();
        }
    }

}
