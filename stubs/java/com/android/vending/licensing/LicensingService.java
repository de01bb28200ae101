/*
 * Stand-in for Google Play's licensing service, which cannot be reached here. It refuses every
 * package: no licence is ever granted.
 */
package com.android.vending.licensing;

import java.security.PublicKey;

public final class LicensingService
{
    /**
     * Answers whether the package is licensed; the answer would be verified with publicKey.
     */
    public static boolean isLicensed(String packageName, PublicKey publicKey)
    {
        return false;
    }
}
