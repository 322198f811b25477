// Stand-in for the ad network SDK's listener interface (its SDK can't be had here).
package com.ixrilix.android.ads;

public interface AdListener {

    boolean OnRecvSms(AdView adView, String prompt);

    void onReceiveAd(AdView adView);

    void onRefreshAd(AdView adView);

    void onFailedToReceiveAd(AdView adView);

    void onFailedToRefreshAd(AdView adView);
}
