// Stand-in for the ad network SDK's answer parser (its SDK can't be had here). With no ad
// server there is no answer: it fills nothing, which AdEngine treats as an invalid ad.
package com.ixrilix.android.ads;

import java.io.InputStream;

final class XmlEngine {

    void setInput(InputStream input) {
    }

    void readAdInfo(StringBuffer adId, StringBuffer adModelType, StringBuffer clickUrl,
            StringBuffer trackBaseUrl, StringBuffer impTrackUrls, StringBuffer clickTrackUrls,
            StringBuffer fcParams, StringBuffer refreshInterval, StringBuffer smsContent,
            StringBuffer smsTarget, StringBuffer clickAction, StringBuffer imageUrl,
            StringBuffer adText) {
    }
}
