/*
 * A front for AndroidMPermissions that owns the state for pending callbacks. RequestPermission
 * passes in the two static maps, so each pending request's target object and method are stored
 * under its permission code. When onRequestPermissionsResult is called with that code, the entry
 * is used to send "Granted" or "Denied" through UnityPlayer and is then removed. Results whose
 * code has no entry are ignored.
 */
package com.bramerix.permissions;

import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains wrapper functions that interact with the Android permissions API.
 *
 *  The methods delegate to the AndroidMPermissions class and do the following:
 *      CheckPermission(): Verifies if a specific permission is granted by the user.
 *      RequestPermission(): Prompts user for permission.
 *      ShouldShowAnExplination(): Determines if Android system recommends to explain the user
 *                                    why app needs permission.
 */
public class Permissions
{
    // Log tag.
    private static final String TAG = "Permissions";

    // Map of callback objects
    private static Map<Integer, String> CallbackObjects = new HashMap<Integer, String>();
    // Map of callback functions.
    private static Map<Integer, String> CallbackFunctions = new HashMap<Integer, String>();

    /**
     * Verifies if a specific permission is granted by the user.
     *
     * @param permissionValue The specific permission needed to be checked.
     * @return Whether the permission is granted for this application.
     */
    public static boolean CheckPermission(int permissionValue) {
        return AndroidMPermissions.CheckPermission(permissionValue);
    }

    /**
     * Determines if User should be shown an explanation for the request.
     *
     * Note: On the first request for permission, this will return false.

     * @param permissionValue The permission you want to look at.
     * @return Whether it is advised to explain the user why the app needs this permission.
     */
    public static boolean ShouldShowAnExplination(int permissionValue)
    {
        return AndroidMPermissions.ShouldShowAnExplination(permissionValue);
    }

     /**
     * Prompts user for a permission specified by arg.
     *
     * @param permissionValue   The permission you want to prompt for.
     * @param callbackObject    Name of the object we will be sending the message to.
     * @param callbackFunction  Name of the function we will be sending the message to for response.
     * */
    public static void RequestPermission(int permissionValue, String callbackObject, String callbackFunction) {
        // The maps are shared by all callers, so at most one request can be pending per permission
        // code at any time.
        AndroidMPermissions.RequestPermission(permissionValue, callbackObject, callbackFunction, CallbackObjects, CallbackFunctions);
    }

    /**
     * Callback for executing waiting callbacks from requests through permissions.
     * Method executes waiting callback for a permission which request has
     * already been completed, basically will send a message to Unity using
     * "UnitySendMessage".
     *
     * @param requestCode   The request code of the completed request.
     * @param permissions   The requested permission string.
     * @param grantResults  The results that occur based on user action.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Check if a callbackObject has been assigned for the request code.
        // If yes: execute and remove. Otherwise: skip.
        if (CallbackObjects.containsKey(requestCode))
        {
            // If user granted permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Send message to Unity that permission has been granted.
                UnityPlayer.UnitySendMessage( CallbackObjects.get(requestCode), CallbackFunctions.get(requestCode), "Granted");
            }
            // If denied then send message back to Unity saying that permission has been denied.
            else {
                // Only the first result is examined, because each request asks for one permission.
                // An empty grantResults array, or any value other than granted, is reported as
                // "Denied".
                UnityPlayer.UnitySendMessage(CallbackObjects.get(requestCode), CallbackFunctions.get(requestCode), "Denied");
            }

            // Removing both entries frees the code for a new RequestPermission call. Without this,
            // every later request for the same permission would be dropped silently.
            CallbackObjects.remove(requestCode);
            CallbackFunctions.remove(requestCode);
        }
    }

    /**
     * Checks if all required permissions are granted.
     *
     * @return True if all permissions the application needs have been granted by the user.
     */
    public static boolean AreRequiredPermissionsGranted() {
        // This uses whichever activity is current at the time of the call.
        return AndroidMPermissions.AreRequiredPermissionsGranted(UnityPlayer.currentActivity);
    }
}
