/*
 * Resolves the canonical paths of the current Unity activity's external and internal app file
 * directories. On any failure it logs an error and returns an empty string.
 */
package com.bramerix.saving;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidFileStorageExperimental {
    public static String getExternalFilesDir() {
        try {
            // getExternalFilesDir(null) returns null when shared storage is unavailable, and that
            // case is caught below like any other exception.
            return UnityPlayer.currentActivity.getExternalFilesDir(null).getCanonicalPath();
        } catch (Exception e) {
            Log.e("AndroidFileStorage", "Failed to find activity (Unity) and get external files directory: " + e.getMessage());
            // Callers get an empty string, never null, so they must test for emptiness to detect
            // failure.
            return "";
        }
    }
    
    public static String getFilesDir() {
        try {
            return UnityPlayer.currentActivity.getFilesDir().getCanonicalPath();
        } catch (Exception e) {
            Log.e("AndroidFileStorage", "Failed to find activity (Unity) and get external files directory: " + e.getMessage());
            return "";
        }
    }
}
