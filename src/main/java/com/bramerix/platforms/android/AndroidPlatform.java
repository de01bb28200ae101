/*
 * Static helpers that work on installed packages through the current Unity activity: one asks the
 * package manager whether a package exists, the other starts a shell command to clear a package's
 * data.
 */
package com.bramerix.platforms.android;

import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

final class AndroidPlatform
{
    /**
     * Computes if the given package is currently installed.
     * 
     * @param packageName
     *            the package name to look up
     * 
     * @return true if the package manager knows the package, false otherwise
     */
    public static boolean isInstalled(String packageName)
    {
        // Needs UnityPlayer.currentActivity to be set, or this dereference throws before any
        // lookup.
        final PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
        
        try 
        {
            // The returned info is discarded; only whether this call throws decides the result.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } 
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
        
        return true;
    }

    public static void clearData(String packageName)
    {
        if(packageName == null)
            throw new NullPointerException("packageName");

        // The started process is not waited on, so this returns before the clear runs and reports
        // nothing about its outcome.
        try
        {
            // run the package manager's clear command to wipe the package data
            Runtime.getRuntime().exec(new String[] { "pm", "clear", packageName });
        }
        catch(Exception e)
        {
            // just show the exception if there is something wrong
            e.printStackTrace();
        }
    }
}
