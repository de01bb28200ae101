/*
 * Checks this app's licence with Google Play's licensing service. checkAccess decodes the Base64
 * X.509 RSA public key, asks the service about the current activity's package and hands the answer
 * to the callback.
 */
package com.bramerix.platforms.android.google;

import android.util.Base64;

import com.android.vending.licensing.LicensingService;
import com.unity3d.player.UnityPlayer;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

final class GooglePlayLicenseChecker
{
    /**
     * @throws IllegalArgumentException or GeneralSecurityException when the key does not decode
     */
    void checkAccess(String publicKey, GooglePlayLicenseCheckerCallback callback) throws GeneralSecurityException
    {
        final byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
        final PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        final String packageName = UnityPlayer.currentActivity.getPackageName();

        callback.onLicenseChecked(LicensingService.isLicensed(packageName, key));
    }
}
