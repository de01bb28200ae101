/*
 * Stand-in for Unity's engine player: Unity is not part of this project. It holds only the members
 * that the project's code uses: the current activity, the player's view and UnitySendMessage,
 * which logs what Unity would receive as <object>.<method>(<message>) under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class UnityPlayer
{
    public static Activity currentActivity;

    private final View mView;

    public UnityPlayer(Activity activity)
    {
        currentActivity = activity;
        mView = new View(activity);
    }

    public View getView()
    {
        return mView;
    }

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
