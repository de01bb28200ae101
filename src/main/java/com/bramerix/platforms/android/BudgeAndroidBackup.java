/*
 * Stores string values in two SharedPreferences files and asks the Android backup service to pick
 * up changes. The telemetry methods read and write the fixed "budge_telemetry" file through the
 * current activity's application context, and each write calls dataChanged. The other load, save
 * and remove methods use a player-prefs file that is chosen on first use and cached in a static
 * field. Failures are logged and turned into default return values instead of being thrown.
 */
package com.bramerix.platforms.android;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

public class BudgeAndroidBackup {

    static final String LogTag = "BudgeAndroidBackup";
    static final String BudgeTelemetry = "budge_telemetry";
    static SharedPreferences s_playerPrefs;
    static BackupManager s_backupManager;

    private static BackupManager backupManagerInstance()
    {
        // The manager is created lazily from the application context and then reused, so later
        // calls don't need a live activity.
        if (s_backupManager == null)
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            s_backupManager = new BackupManager(context);
        }
        return s_backupManager;
    }

    public static String loadBudgeTelemetrySharedPreferencesValue(String key)
    {
        try
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            SharedPreferences telemetry = context.getSharedPreferences(BudgeTelemetry, Context.MODE_PRIVATE);
            // A missing key gives "{}", an empty JSON object, which is also what any exception
            // caught below returns.
            return telemetry.getString(key, "{}");
        }
        catch (Exception e)
        {
            Log.e(LogTag, "Unable to load " + BudgeTelemetry + " SharedPreferences key: " + key + " " + e.toString());
        }
        // Json Root Object
        return "{}";
    }

    public static void removeBudgeTelemetrySharedPreferencesKey(String key)
    {
        try
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            SharedPreferences telemetry = context.getSharedPreferences(BudgeTelemetry, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = telemetry.edit();
            editor.remove(key);
            // commit writes synchronously, so the new value is already stored when the backup is
            // requested.
            editor.commit();
            //Request a backup transport for our data on this operation.
            backupManagerInstance().dataChanged();
        }
        catch (Exception e)
        {
            Log.e(LogTag, "Unable to remove " + BudgeTelemetry + " SharedPreferences key: " + key + " " + e.toString());
        }
    }

    public static void saveBudgeTelemetrySharedPreferencesKey(String key, String value)
    {
        try
        {
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            SharedPreferences telemetry = context.getSharedPreferences(BudgeTelemetry, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = telemetry.edit();
            editor.putString(key, value);
            editor.commit();

            //Request a backup transport for our data on this operation.
            backupManagerInstance().dataChanged();
        }
        catch (Exception e)
        {
            Log.e(LogTag, "Unable to Save " + BudgeTelemetry+ " SharedPreferences key: " + key + " " + e.toString());
        }
    }

    public static void backupDataChanged()
    {
        backupManagerInstance().dataChanged();
    }

    /**
     * Returns an array of String keys loaded from a comma separated list key.
     *
     * @param context App context
     * @param commaSeperatedKeysKey The playerprefs key for the comma separated value of keys
     * @return String array of all comma separated keys
     */
    public static String[] getCommaSeparatedKeys(Context context, String commaSeperatedKeysKey)
    {
        // A missing key and a load failure both give "", which returns an empty array rather than
        // an array holding one empty key.
        String keys = loadString(commaSeperatedKeysKey, "", context);
        if(keys.isEmpty())
            return new String[0];
        else
        {
            try
            {
                // The whole value is URL-decoded before it is split, so an encoded "%2C" also
                // becomes a separator: "a%2Cb" gives ["a","b"]. If decoding throws, the raw string
                // is split instead.
                keys = URLDecoder.decode(keys, Charset.forName("UTF-8").name());
            }
            catch(UnsupportedEncodingException excep)
            {
                Log.e(LogTag, "Invalid encoding: " + "UTF-8", excep);
            }

            return keys.split(",");
        }
    }

    /**
     * Removes a string key from player prefs
     */
    public static void removeSaveManagerKey(Context context, String key)
    {
        try
        {
            SharedPreferences playerPrefs = getPlayerPreferences(context);
            // Keys that are absent are skipped, so no commit is made for them.
            if(playerPrefs.contains(key))
            {
                SharedPreferences.Editor e = playerPrefs.edit();
                e.remove(key);
                e.commit();
            }
        }
        catch(Exception ex)
        {
            Log.e(LogTag, "Unable to remove string key: " + key + " Exception: " + ex.toString());
        }
    }

    /**
     * Returns the time stamp cached for last save operation
     *
     *
     * @return Cached lastEdit time of the save profiles
     */
    public static long getLastEditTime(Context context)
    {
        // The time is stored as a string. A missing value reads as "0", and a non-numeric value
        // logs an error and also gives 0.
        String lastEditTimeString = loadString("PersistentDataAndroidBackupLastEditTime", "0", context);
        long lastEditTime = 0;

        try{

            lastEditTime = Long.parseLong(lastEditTimeString);
        }
        catch(NumberFormatException ex)
        {
            Log.e(LogTag, "Unable to load LastEditTime "  + " Exception: " + ex.toString());
        }

        return lastEditTime;
    }

    public static String loadString(String key, String defaultValue, Context context)
    {
        try
        {
            SharedPreferences playerPrefs = getPlayerPreferences(context);
            return playerPrefs.getString(key, defaultValue);
        }
        catch(Exception e)
        {
            Log.e(LogTag, "Unable to load string key: " + key + " Exception: " + e.toString());
        }

        return defaultValue;
    }

    /**
     * Loads a float from the playerprefs file
     */
    public static float loadFloat(String key, float defaultValue, Context context)
    {
        try
        {
            SharedPreferences playerPrefs = getPlayerPreferences(context);
            // getFloat throws if the key holds a different type, and in that case defaultValue
            // is returned.
            return playerPrefs.getFloat(key, defaultValue);
        }
        catch(Exception e)
        {
            Log.e(LogTag, "Unable to load float key: " + key + " Exception: " + e.toString());
        }

        return defaultValue;
    }

    /**
     * Saves a string to the playerprefs file
     */
    public static void saveString(String key, String value, Context context)
    {
        try
        {
            SharedPreferences playerPrefs = getPlayerPreferences(context);
            SharedPreferences.Editor e = playerPrefs.edit();
            e.putString(key, value);
            // commit blocks until the write finishes. Unlike the telemetry save, this does not
            // notify the backup manager.
            e.commit();
         }
        catch(Exception ex)
        {
            Log.e(LogTag, "Unable to save key: " + key + " Exception: " + ex.toString());
        }
    }

    private static SharedPreferences getPlayerPreferences(Context context)
    {
    	// The first call fixes which file is used, and contexts passed on later calls are ignored.
    	// A null context falls back to the current activity's application context.
    	if(s_playerPrefs == null)
    	{
        	if(context == null)
            {
                context = UnityPlayer.currentActivity.getApplicationContext();
            }
        	String packageName = context.getPackageName();
            // The file name is the package name followed by ".v2.playerprefs", so package "a.b"
            // gives "a.b.v2.playerprefs".
            s_playerPrefs = context.getSharedPreferences(packageName + ".v2.playerprefs", Context.MODE_PRIVATE);
    	}
    	
    	return s_playerPrefs;
    }
}
