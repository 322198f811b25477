// Stand-in for the ad network SDK's helpers (its SDK can't be had here).
package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.LinkedList;

final class Utils {

    static Bitmap decodeBitmap(InputStream input) {
        return BitmapFactory.decodeStream(input);
    }

    /** Adds each non-empty URL of a space-separated list. */
    static void splitUrls(String urls, LinkedList list) {
        for (String url : urls.split("\\s+")) {
            if (url.length() > 0) {
                list.add(url);
            }
        }
    }
}
