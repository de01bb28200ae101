/*
 * Receives the outcome of a licence check and logs whether the licence was granted.
 */
package com.bramerix.platforms.android.google;

import android.util.Log;

final class GooglePlayLicenseCheckerCallback
{
    void onLicenseChecked(boolean licensed)
    {
        if (licensed)
            Log.i("BudgeIAP", "license granted");
        else
            Log.w("BudgeIAP", "license not granted");
    }
}
