/*
 * Checks that GooglePlay.checkLicense logs exactly one line under the BudgeIAP tag for each key it
 * is given. A freshly generated RSA key reaches the licensing service and is refused in this
 * environment. Keys that cannot be turned into an RSA key log that the licence cannot be verified.
 */
package com.bramerix.platforms.android.google;

import android.util.Base64;

import com.unity3d.player.UnityJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest
{
    @Test
    public void licenceCheckIsRefusedAndBadKeysCannotVerify() throws Exception
    {
        UnityJni.launch();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // NO_WRAP keeps the Base64 text on one line, matching the single key string that
        // checkLicense takes.
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

        GooglePlay.checkLicense(publicKey);
        // Neither of these strings yields an RSA key, and both end in the same cannot-verify log
        // line instead of an exception.
        GooglePlay.checkLicense("bm90IGEga2V5");
        GooglePlay.checkLicense("***");

        assertEquals("license not granted", ShadowLog.getLogsForTag("BudgeIAP").get(0).msg);
        assertEquals("cannot verify license", ShadowLog.getLogsForTag("BudgeIAP").get(1).msg);
        assertEquals("cannot verify license", ShadowLog.getLogsForTag("BudgeIAP").get(2).msg);
        assertEquals(3, ShadowLog.getLogsForTag("BudgeIAP").size());
        // A null key is not caught like the bad keys. It surfaces as NullPointerException.
        assertThrows(NullPointerException.class, () -> GooglePlay.checkLicense(null));
    }
}
