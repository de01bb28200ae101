/*
 * Tracks whether the current activity is in multi-window mode and notifies the proxy only when
 * that changes. refresh compares the live state with the cached flag and calls the activated or
 * deactivated hook when they differ, so repeated calls with no change do nothing.
 */
package com.bramerix.platforms.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public final class AndroidMultiWindowMode
{
    public static void refresh()
    {
        final boolean isInMultiWindowMode = isInMultiWindowMode();
        if (!mIsMultiWindowModeActive && isInMultiWindowMode)
        {
            mIsMultiWindowModeActive = true;
            if (mProxy != null)
            {
                mProxy.OnMultiWindowModeActivated();
            }
        }
        else if (mIsMultiWindowModeActive && !isInMultiWindowMode)
        {
            mIsMultiWindowModeActive = false;
            if (mProxy != null)
            {
                mProxy.OnMultiWindowModeDeactivated();
            }
        }
    }

    private static boolean isInMultiWindowMode()
    {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity != null)
        {
            return activity.isInMultiWindowMode();
        }

        return false;
    }

    /**
     * The flag starts false, so the first refresh while already in multi-window mode reports
     * activation. With no current activity, the mode reads as false.
     */
    private static boolean mIsMultiWindowModeActive;
    private static AndroidMultiWindowModeProxy mProxy;
    public static void setProxy(AndroidMultiWindowModeProxy proxy)
    {
        mProxy = proxy;
    }
}
