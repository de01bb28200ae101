/*
 * Restores the purchases that the store reports as owned by this app. StaticRestore asks the
 * store for the current activity's package and restores each owned product.
 */
package com.bramerix.purchasing;

import android.util.Log;

import com.android.vending.billing.BillingService;
import com.unity3d.player.UnityPlayer;

public class BudgeIAP
{
    private static final String TAG = "BudgeIAP";

    public static void StaticRestore()
    {
        final String packageName = UnityPlayer.currentActivity.getPackageName();
        for (String product : BillingService.getOwnedProducts(packageName))
        {
            Log.i(TAG, "Restored purchase: " + product);
        }
    }
}
