/*
 * Checks that the application registers a NetworkConnectivityListener that records
 * CONNECTIVITY_CHANGE broadcasts.
 */
package com.calvinor.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityListenerTest {

    @Test
    public void theAppsConnectivityListenerRecordsTheBroadcastState() {
        // The listener is read through reflection from the application's connectivityListener
        // field, so the test sees the instance the app itself registered.
        NetworkConnectivityListener listener = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(),
                "connectivityListener");

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE")
                .putExtra("noConnectivity", true).putExtra("reason", "airplane"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkConnectivityListener.State.NOT_CONNECTED, listener.connectionState);
        assertEquals("airplane", listener.reason);

        // A broadcast with no extras counts as connected.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NetworkConnectivityListener.State.CONNECTED, listener.connectionState);
    }
}
