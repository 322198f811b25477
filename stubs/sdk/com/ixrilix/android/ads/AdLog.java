// Stand-in for the ad network SDK's log (its SDK can't be had here): lines go to the Android log.
package com.ixrilix.android.ads;

import android.util.Log;

final class AdLog {

    static void openLogFile(String name) {
    }

    static void openOutputFile(String name) {
    }

    static void closeLogFile() {
    }

    static void closeOutputFile() {
    }

    static void writeLog(String line) {
        Log.d("IxriLix", line);
    }

    static void writeOutput(String line) {
        Log.d("IxriLix", line);
    }

    static void error(String line) {
        Log.e("IxriLixError", line);
    }
}
