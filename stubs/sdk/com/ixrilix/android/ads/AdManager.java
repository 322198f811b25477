// Stand-in for the ad network SDK's settings (its SDK can't be had here): no ad space, no
// targeting, no phone number, so a click never prompts for an SMS.
package com.ixrilix.android.ads;

public final class AdManager {

    static String getAdSpaceId() {
        return "";
    }

    static String getDeviceParam() {
        return "";
    }

    static AdManager$EGender getGender() {
        return AdManager$EGender.EUnknown;
    }

    static String getUserParam() {
        return "";
    }

    static String getExtraParam() {
        return "";
    }

    static String getPhoneNumber() {
        return "";
    }
}
