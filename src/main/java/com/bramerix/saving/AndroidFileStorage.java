/*
 * Returns the canonical paths of the current Unity activity's app-specific file directories,
 * turning any failure into a logged error and an empty result.
 */
package com.bramerix.saving;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidFileStorage
{
    public static String getExternalFilesDir()
    {
        try
        {
            // getExternalFilesDir may return null when external storage is unavailable; the
            // resulting exception is caught below.
            return UnityPlayer.currentActivity.getExternalFilesDir(null).getCanonicalPath();
        }
        catch (Exception e)
        {
            Log.e("AndroidFileStorage",  "Failed to find activity (Unity) and get external files directory: " + e.getMessage());
            // An empty string tells callers the path could not be found.
            return "";
        }
    }

    public static String getFilesDir()
    {
        try
        {
            return UnityPlayer.currentActivity.getFilesDir().getCanonicalPath();
        }
        catch (Exception e)
        {
            Log.e("AndroidFileStorage",  "Failed to find activity (Unity) and get external files directory: " + e.getMessage());
            return "";
        }
    }
}
