package com.calvinor.android.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Facts about the installed app and the device: version from the package info, the device's
 * locale, the Android release and the application's manifest meta-data.
 */
public final class AppInfo {

	/** The manifest's versionCode, or 0 when the package info cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			// Flag 0 is enough, because versionCode comes with the basic package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The manifest's versionName, or "" when the package info cannot be read. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A manifest without versionName gives null here, and callers get "" instead.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** The device's locale, e.g. "zh_CN". */
	public static String getLanguage(Context context) {
		// toString joins language and country with an underscore.
		return context.getResources().getConfiguration().locale.toString();
	}

	/**
	 * The release string the user sees, such as "4.4.2". The context is not used.
	 */
	public static String getAndroidVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** A meta-data value of the application's manifest entry, or null when it is not there. */
	public static String getMetaData(Context context, String name) {
		try {
			// Without GET_META_DATA, info.metaData is not filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			Object value = metaData == null ? null : metaData.get(name);
			// Values that are not strings come back as their toString, so an integer 5 gives "5".
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
