/*
 * Checks that AndroidFileStorage and AndroidFileStorageExperimental give the same answers. While
 * an activity is current, both return its internal and external files folders as canonical paths.
 * Once UnityPlayer.currentActivity is null, both return empty strings.
 */
package com.bramerix.saving;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidFileStorageTest
{
    @Test
    public void bothGiveTheActivitysFoldersOrNothing() throws Exception
    {
        CustomUnityPlayerActivity activity = UnityJni.launch().get();
        // Canonical paths are compared, so both classes are expected to return resolved paths and
        // not whatever form File gives.
        String files = activity.getFilesDir().getCanonicalPath();
        String external = activity.getExternalFilesDir(null).getCanonicalPath();

        assertEquals(files, AndroidFileStorage.getFilesDir());
        assertEquals(external, AndroidFileStorage.getExternalFilesDir());
        assertEquals(files, AndroidFileStorageExperimental.getFilesDir());
        assertEquals(external, AndroidFileStorageExperimental.getExternalFilesDir());

        // Clearing the current activity must yield empty strings from all four calls, not null and
        // not an exception.
        UnityPlayer.currentActivity = null;
        assertEquals("", AndroidFileStorage.getFilesDir());
        assertEquals("", AndroidFileStorage.getExternalFilesDir());
        assertEquals("", AndroidFileStorageExperimental.getFilesDir());
        assertEquals("", AndroidFileStorageExperimental.getExternalFilesDir());
    }
}
