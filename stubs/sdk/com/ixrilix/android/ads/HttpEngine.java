// Stand-in for the ad network SDK's HTTP engine (its SDK and ad server can't be had here).
// No ad server is reached: opening the ad request fails, so AdEngine's own failure and refresh
// path runs, and tracking requests go nowhere.
package com.ixrilix.android.ads;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

final class HttpEngine {

    HttpEngine(Context context) {
    }

    InputStream openStream(String url, String adSpaceId) throws IOException {
        throw new IOException("no ad server: " + url);
    }

    static void sendRequest(String url) throws IOException {
        AdLog.writeLog("not sent: " + url);
    }

    static void closeStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
    }
}
