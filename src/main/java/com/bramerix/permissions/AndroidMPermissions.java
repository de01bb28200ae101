/*
 * Maps small integer codes to Android permission strings and wraps the check, rationale and
 * request calls against the current UnityPlayer activity. RequestPermission uses the code itself
 * as the Android request code. It stores the callback target in maps the caller supplies, so the
 * result handler can look it up by that same code later. AreRequiredPermissionsGranted walks the
 * permissions the manifest requests and checks only those in a fixed required set.
 */
package com.bramerix.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Contains wrapper functions that interact with the Android permissions API.
 *
 *  The methods are part of AndroidMPermissions class and do the following:
 *      CheckPermission: Verifies if a specific permission is granted by the user.
 *      RequestPermission: Prompts user for permission.
 *      ShouldShowAnExplination: Determines if Android system recommends to explain the user why app needs permission.
 *
 * Permissions are identified by integer values, mapped in returnPermissionString.
 */
public class AndroidMPermissions
{
    // Log tag
    private static final String TAG = "Permissions";

    /**
     * Verifies if a specific permission is granted by the user.
     *
     * @param permissionValue The specific permission needed to be checked.
     *  @return Whether the permission is granted for this application.
     */
    public static boolean CheckPermission(int permissionValue)
    {
        //get permission string
        String permission = returnPermissionString(permissionValue);

        //if the permission value is unknown, report it as not granted
        if(permission == "")
        {
            // Codes outside 0 to 7 map to the empty string literal, so they are always reported as
            // not granted.
            return false;
        }

        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns whether extra information would be useful to the user as to why this permission is needed. Android suggests
     * application to prompt permission only after user is shown with an explanation as to why permission is needed.
     * Note: On the first request for permission, this will return false.
     *
     * @param permissionValue The permission you want to look at.
     *  @return Wether it is adviced to explain the user why the app needs this permission.
     */
    public static boolean ShouldShowAnExplination(int permissionValue)
    {
        return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(returnPermissionString(permissionValue));
    }

    /**
     * Turns a permission value into the string that Android OS reads.
     *
     * @param permissionValue  The enum value for the permission.
     * @return The Android permission string to be used by Android OS.
     */
    private static String returnPermissionString(int permissionValue)
    {
        // Codes 0 to 7 must stay in step with the integer values the calling side sends.
        // Reordering these cases would change which permission every existing code refers to.
        switch (permissionValue) {
            case 0:
                return Manifest.permission.CAMERA;
            case 1:
                return Manifest.permission.RECORD_AUDIO;
            case 2:
                return Manifest.permission.READ_CONTACTS;
            case 3:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case 4:
                return Manifest.permission.READ_PHONE_STATE;
            case 5:
                return Manifest.permission.BODY_SENSORS;
            case 6:
                return Manifest.permission.SEND_SMS;
            case 7:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return "";
        }
    }

    /**
     * Prompts the user for a permission.
     *
     * @param permissionValue The permission you want to prompt for.
     * @param callbackObject    Name of the object we will be sending the message to.
     * @param callbackFunction  Name of the function we will be sending the mesage to.
     * @param activeCallbacks   Map of callback objects
     * @param activeCallbackFunctions   Map of callback functions
     */
    public static void RequestPermission(int permissionValue, String callbackObject, String callbackFunction,
            Map<Integer, String> activeCallbacks, Map<Integer, String> activeCallbackFunctions)
    {
		// we need to not have a callback registered for this yet, otherwise we will overwrite it
        if (!activeCallbacks.containsKey(permissionValue)) {
            //request with OS for permission
            UnityPlayer.currentActivity.requestPermissions(new String[]{returnPermissionString(permissionValue)}, permissionValue);
            // Both maps are written only after the request is sent, keyed by the same value used
            // as the request code, so a result that arrives with that code finds its target. While
            // an entry exists, further requests for that code are ignored.
            activeCallbacks.put(permissionValue, callbackObject);
            activeCallbackFunctions.put(permissionValue, callbackFunction);
        }
    }

    /**
     * Checks if all required permissions are granted.
     *
     * @param callingActivity   This is the activity that called this function, it should always be current activity.
     * @return True if all permissions the application needs have been granted by the user.
     */
    public static boolean AreRequiredPermissionsGranted(Activity callingActivity) {

        // This starts as true, so the method also returns true when the package lookup fails or
        // when no requested permission is in the required set.
        boolean areAllGranted = true;

        try {
            final String packageName = callingActivity.getPackageName();

            // Get a list of the app's permissions.
            final PackageInfo info = callingActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);

            //For each required permission, check whether it has been granted.
            for (String permission : info.requestedPermissions) {
                // Requested permissions that isRequiredPermission rejects are skipped. For
                // example, a denied RECORD_AUDIO does not make the result false.
                if (isRequiredPermission(permission)
                        && ContextCompat.checkSelfPermission(callingActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    areAllGranted = false;
                }
            }
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            Log.e(TAG, "Could not find package " + ex);
        }

        return areAllGranted;
    }

    /**
     * Check to see if this is a required permission.
     *
     * @param permission    The permission string to be checked.
     * @return True if it is a required permission.
     */
    public static boolean isRequiredPermission(String permission)
    {
        // READ_EXTERNAL_STORAGE counts as required here, yet returnPermissionString has no code
        // for it, so it cannot be requested through RequestPermission.
        return permission.equals(Manifest.permission.READ_PHONE_STATE)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.CAMERA);
    }
}
