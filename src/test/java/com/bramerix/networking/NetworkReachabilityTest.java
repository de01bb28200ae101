/*
 * Checks that NetworkReachability, once initialized with a Unity object name, answers each
 * connectivity broadcast with an InternetIsReachableCallback message to that object. A broadcast
 * without the no-connectivity extra reads as reachable. One with the extra set to true reads as
 * unreachable.
 */
package com.bramerix.networking;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkReachabilityTest
{
    @Test
    public void connectivityBroadcastsReportReachability() throws Throwable
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        UnityJni.onUnityThread(() -> { NetworkReachability.InitializeReachabilityWrapper("Net"); return null; });

        // setPackage limits each broadcast to this app's own receivers.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(activity.getPackageName()));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(activity.getPackageName())
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // The receivers run on the main looper, so it is idled before the messages are read. The
        // two messages must arrive in broadcast order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Net.InternetIsReachableCallback(true)", "Net.InternetIsReachableCallback(false)"),
                UnityJni.messages());
    }
}
