/*
 * Starts a Google Play license check for a given public key, handing the outcome to a callback
 * object and only logging any failure to start.
 */
package com.bramerix.platforms.android.google;

import android.util.Log;

/**
 * Provides helpful functions for the google play store.
 * 
 */
final class GooglePlay
{
    /**
     * Starts a license check with the given public key. The result is reported
     * to a {@link GooglePlayLicenseCheckerCallback}.
     * 
     * @param publicKey
     *            The license public key. Must not be null.
     */
    public static void checkLicense(String publicKey)
    {
        if(publicKey == null)
            throw new NullPointerException("publicKey is not referenced");

        try 
        {
        	// A new checker is made on every call.
        	GooglePlayLicenseChecker client = new GooglePlayLicenseChecker();

            // The result arrives later through the callback, never as a return value of
            // checkLicense.
            client.checkAccess(publicKey, new GooglePlayLicenseCheckerCallback());
        } 
        catch(Exception e)
        {
            // failures are only logged; the license could not be verified
            Log.e("BudgeIAP", "cannot verify license");
        }
    }
}
