/*
 * Reports internet reachability to a named object through UnityPlayer messages.
 * InitializeReachabilityWrapper saves the target name in a static field and posts run to the UI
 * thread. run registers a receiver for connectivity-change broadcasts, and each broadcast sends
 * "true" or "false" to that object's InternetIsReachableCallback method.
 */
package com.bramerix.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class NetworkReachability implements Runnable
{
    static String m_CallbackObjectName;

    public static void InitializeReachabilityWrapper(String callbackObject)
    {
        // The field is static, so every receiver registered so far, including earlier ones,
        // reports to the most recent name.
        m_CallbackObjectName = callbackObject;
        UnityPlayer.currentActivity.runOnUiThread(new NetworkReachability());
    }

    @Override
    public void run()
    {
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
                String status = "false";

                // If there is no connectivity, the device is not reachable
                if(!noConnectivity)
                {
                    boolean deviceIsReachable = false;
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                    // The flags are OR-ed together, so one connected network is enough for "true".
                    // With no networks the status stays "false".
                    for (NetworkInfo currentNetwork: allNetworkInfo)
                    {
                        // The device is reachable if any network is connected
                        deviceIsReachable |= currentNetwork.isConnected();
                    }

                    if(deviceIsReachable)
                    {
                        status = "true";
                    }
                }

                // Report the latest status of the device
                UnityPlayer.UnitySendMessage (m_CallbackObjectName, "InternetIsReachableCallback",status);
            }
        };

        // Support for apps targeting Android API level 33 or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Specify that the receiver is not exported.
            UnityPlayer.currentActivity.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Support for apps targeting Android API level 32 or lower.
            UnityPlayer.currentActivity.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
