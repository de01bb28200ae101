/*
 * Finds the display of the current UnityPlayer activity and reads its rotation. The result is one
 * of the Surface rotation constants, or ROTATION_0 when no display can be found, so callers never
 * need to handle a missing display.
 */
package com.bramerix.platforms.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

final class AndroidDisplay
{
    private static Display getDisplay()
    {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity != null)
        {
            // From API 30 the activity's own display is used. Older versions fall back to the
            // window manager's default display, the deprecated route that is suppressed below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                return activity.getDisplay();
            }

            //noinspection deprecation
            final WindowManager windowManager = (WindowManager)
                    activity.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
            {
                //noinspection deprecation
                return windowManager.getDefaultDisplay();
            }
        }

        // This is reached when there is no current activity or no window manager, and
        // getDisplaySurfaceRotation then turns the null into ROTATION_0.
        return null;
    }

    /**
     * Get the current rotation of the display.
     *
     * @return Returns one of the following:
     * <ul>
     * <li>{@link android.view.Surface#ROTATION_0}.
     * <li>{@link android.view.Surface#ROTATION_90}.
     * <li>{@link android.view.Surface#ROTATION_180}.
     * <li>{@link android.view.Surface#ROTATION_270}.
     * </ul>
     * Returns {@link android.view.Surface#ROTATION_0} if unable to determine
     * the display's rotation.
     */
    private static int getDisplaySurfaceRotation()
    {
        final Display display = AndroidDisplay.getDisplay();
        if (display != null)
        {
            return display.getRotation();
        }

        // If we couldn't obtain the display, default to ROTATION_0.
        return Surface.ROTATION_0;
    }
}
