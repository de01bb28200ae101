/*
 * Checks package lookups in AndroidPlatform, archive reads in AndroidStreamingAssets, and the
 * telemetry and player-prefs stores of BudgeAndroidBackup. BudgeAndroidBackup keeps static
 * s_playerPrefs and s_backupManager fields. launch clears both before the activity starts so that
 * nothing carries over between tests.
 */
package com.bramerix.platforms.android;

import android.app.backup.BackupManager;
import android.content.Context;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformDataTest
{
    private CustomUnityPlayerActivity activity;

    @Before
    public void launch()
    {
        // Both fields are cleared before launch, so an earlier test's activity cannot leave
        // objects here that this test would reuse.
        BudgeAndroidBackup.s_playerPrefs = null;
        BudgeAndroidBackup.s_backupManager = null;
        activity = UnityJni.launch().get();
    }

    @Test
    public void packagesAreLookedUpAndClearedWithPm() throws Exception
    {
        assertTrue(AndroidPlatform.isInstalled(activity.getPackageName()));
        // An unknown package reads as not installed without an exception. A null name to clearData
        // fails with NullPointerException.
        assertFalse(AndroidPlatform.isInstalled("com.example.absent"));
        assertThrows(NullPointerException.class, () -> AndroidPlatform.clearData(null));

        // PM_CALLS names the file where the pm command's arguments are expected to be written.
        // Deleting it first means only this call's line can appear.
        File calls = new File(System.getenv("PM_CALLS"));
        calls.delete();
        AndroidPlatform.clearData("com.example.game");
        // The file may appear only after clearData returns, so the test polls up to 50 times at
        // 100 ms, about five seconds, before reading it.
        for (int i = 0; i < 50 && !calls.exists(); i++)
            Thread.sleep(100);
        assertEquals(Collections.singletonList("clear com.example.game"), Files.readAllLines(calls.toPath()));
    }

    @Test
    public void streamingAssetsAreFoundInTheArchive() throws Exception
    {
        File archive = new File(activity.getFilesDir(), "game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive)))
        {
            zip.putNextEntry(new ZipEntry("assets/level1.bundle"));
            zip.write(1);
        }
        String jar = "jar:file://" + archive.getPath() + "!/";

        assertTrue(AndroidStreamingAssets.fileExists(jar + "assets/level1.bundle"));
        assertFalse(AndroidStreamingAssets.fileExists(jar + "assets/level2.bundle"));
        assertFalse(AndroidStreamingAssets.fileExists(archive.getPath() + "!/assets/level1.bundle"));
        // Entries are listed from an archive given by a plain path. A missing file gives an empty
        // list, and a null path gives null.
        assertEquals(Collections.singletonList("assets/level1.bundle"), AndroidStreamingAssets.getZipFileEntries(archive.getPath()));
        assertTrue(AndroidStreamingAssets.getZipFileEntries(archive.getPath() + ".missing").isEmpty());
        assertNull(AndroidStreamingAssets.getZipFileEntries(null));
    }

    @Test
    public void telemetryIsStoredAndEachChangeToldToTheBackupManager()
    {
        // Telemetry is JSON text kept under its key in its own preferences file. A key that is
        // missing or removed reads back as {}.
        BudgeAndroidBackup.saveBudgeTelemetrySharedPreferencesKey("session", "{\"n\":1}");
        assertEquals("{\"n\":1}", activity.getSharedPreferences("budge_telemetry", 0).getString("session", null));
        assertEquals("{\"n\":1}", BudgeAndroidBackup.loadBudgeTelemetrySharedPreferencesValue("session"));
        assertEquals("{}", BudgeAndroidBackup.loadBudgeTelemetrySharedPreferencesValue("absent"));
        BudgeAndroidBackup.removeBudgeTelemetrySharedPreferencesKey("session");
        assertEquals("{}", BudgeAndroidBackup.loadBudgeTelemetrySharedPreferencesValue("session"));

        // The save and the remove each notify the backup manager once, giving two. The three loads
        // notify it nothing, and backupDataChanged adds a third.
        BackupManager backupManager = BudgeAndroidBackup.s_backupManager;
        assertEquals(2, shadowOf(backupManager).getDataChangedCount());
        BudgeAndroidBackup.backupDataChanged();
        assertEquals(3, shadowOf(backupManager).getDataChangedCount());
    }

    @Test
    public void playerPrefsLiveInThePackagesFile()
    {
        // With a null context the value still lands in the preferences file named after the
        // package plus .v2.playerprefs.
        BudgeAndroidBackup.saveString("name", "Ada", null);
        assertEquals("Ada", activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("Ada", BudgeAndroidBackup.loadString("name", "", activity));
        // The value stored under name is a string, not a float, so loadFloat returns the default
        // 7, as it does for a key that is absent.
        assertEquals(7f, BudgeAndroidBackup.loadFloat("name", 7f, activity), 0f);
        assertEquals(7f, BudgeAndroidBackup.loadFloat("absent", 7f, activity), 0f);
        BudgeAndroidBackup.removeSaveManagerKey(activity, "name");
        assertEquals("gone", BudgeAndroidBackup.loadString("name", "gone", activity));

        assertEquals(0, BudgeAndroidBackup.getCommaSeparatedKeys(activity, "slots").length);
        // The stored value is decoded before it is split, so the encoded comma %2C also separates:
        // a%2Cb,c gives a, b and c. A missing key gives an empty array.
        BudgeAndroidBackup.saveString("slots", "a%2Cb,c", activity);
        assertArrayEquals(new String[] { "a", "b", "c" }, BudgeAndroidBackup.getCommaSeparatedKeys(activity, "slots"));

        // The last edit time is the PersistentDataAndroidBackupLastEditTime string read as a long.
        // It is 0 when that string is absent or does not parse, as with soon.
        assertEquals(0, BudgeAndroidBackup.getLastEditTime(activity));
        BudgeAndroidBackup.saveString("PersistentDataAndroidBackupLastEditTime", "1700000000", activity);
        assertEquals(1700000000L, BudgeAndroidBackup.getLastEditTime(activity));
        BudgeAndroidBackup.saveString("PersistentDataAndroidBackupLastEditTime", "soon", activity);
        assertEquals(0, BudgeAndroidBackup.getLastEditTime(activity));
    }
}
