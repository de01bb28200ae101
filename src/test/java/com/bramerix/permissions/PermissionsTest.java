/*
 * Checks Permissions, which maps small integer codes to Android permissions, checks and requests
 * them, and sends results to a named Unity object. In these tests, code 0 is CAMERA, code 1 is
 * RECORD_AUDIO, and an unknown code counts as not granted. Answers go through the activity's own
 * result dispatch. While a request with a given code is open, a repeat with that code starts
 * nothing.
 */
package com.bramerix.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest
{
    @Test
    public void checkFollowsGrantsAndUnknownCodesAreDenied()
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        // Nothing is granted at first, so code 0 is denied until CAMERA is granted on the next
        // line.
        assertFalse(Permissions.CheckPermission(0));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(Permissions.CheckPermission(0));
        // Code 42 maps to no permission and reads as not granted even though CAMERA is granted.
        assertFalse(Permissions.CheckPermission(42));
    }

    @Test
    public void requestResultIsSentToTheNamedObjectAndPendingRepeatsAreIgnored() throws Throwable
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        ShadowActivity shadow = shadowOf(activity);

        UnityJni.onUnityThread(() -> { Permissions.RequestPermission(1, "Mic", "OnMic"); return null; });
        // The recorded request code equals the permission code, 1.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The request also starts an activity for result. Keeping its intent lets answer() reply
        // to exactly this request later.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // A repeat for code 1 while the first request is open starts nothing, and Other.OnOther
        // never appears among the messages.
        Permissions.RequestPermission(1, "Other", "OnOther");
        assertNull(shadow.getNextStartedActivityForResult());

        answer(activity, request, PackageManager.PERMISSION_GRANTED);
        // Once the first request has been answered, code 1 can be requested again, and the result
        // goes to the new method name.
        Permissions.RequestPermission(1, "Mic", "OnMicAgain");
        answer(activity, shadow.getNextStartedActivityForResult(), PackageManager.PERMISSION_DENIED);
        // Each result is sent as object.method(Granted) or object.method(Denied), one message per
        // answer.
        assertEquals(Arrays.asList("Mic.OnMic(Granted)", "Mic.OnMicAgain(Denied)"), UnityJni.messages());
    }

    /** Answers a request through the activity's own dispatch, as Android does. */
    private static void answer(Activity activity, ShadowActivity.IntentForResult request, int result)
    {
        // The extras use the keys of Android's permission-request result, so the activity decodes
        // them as it would a real answer.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { Manifest.permission.RECORD_AUDIO })
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result });
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void requiredPermissionsAreTheManifestsRequiredOnes()
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        // The required set is expected to be CAMERA, READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE.
        // The check fails until all three are granted.
        assertFalse(Permissions.AreRequiredPermissionsGranted());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Permissions.AreRequiredPermissionsGranted());
    }

    @Test
    public void explanationFollowsTheRationale()
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        // For code 0, the answer follows the rationale flag of CAMERA.
        assertFalse(Permissions.ShouldShowAnExplination(0));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(Permissions.ShouldShowAnExplination(0));
    }
}
