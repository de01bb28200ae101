/*
 * Static bridge called from Unity that makes a saved photo visible to the gallery and reports the
 * result with UnitySendMessage, sending "SaveResult" with "Success" or "Failure" to the object
 * named in m_CallbackName. InitCallback must run first, or messages go to an empty object name.
 * ScanImage goes through a scanner connection, while SavePhotoToLibrary inserts directly through
 * MediaStore.
 */
package com.bramerix.images;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;

public class NativeImageManager
{
    public static String m_ImagePath;
    public static String m_CallbackName = "";

    public static void InitCallback(String callback_name)
    {
        m_CallbackName = callback_name;
    }

    /**
     * On API 29 and later this returns the app-specific pictures directory; earlier versions get
     * the public DCIM/Camera folder, with a trailing slash.
     */
    public static String GetPhotoGalleryPath()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return UnityPlayer.currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        else
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
    }

    /**
     * These static fields are shared between ScanImage and its callbacks, so a second call before
     * the first scan completes replaces them.
     */
    public static MediaScannerConnection m_Scanner;
    public static File m_File;


    public static void ScanImage(String imgPath)
    {
        m_File = new File(imgPath);

        m_ImagePath = imgPath;
        m_Scanner = new MediaScannerConnection(UnityPlayer.currentActivity, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            public void onMediaScannerConnected()
            {
                // The scan can only start once the connection is established.
                m_Scanner.scanFile(m_ImagePath, null);
            }

            public void onScanCompleted(String path, Uri uri)
            {
                // Success is judged by whether the file exists, not by the uri the scanner
                // returned.
                if(m_File.exists())
                {
                    UnityPlayer.UnitySendMessage(m_CallbackName, "SaveResult", "Success");
                    Log.i("ExternalStorage", " Scanned " + m_ImagePath + ":");
                    Log.i("ExternalStorage", " -> uri=" + uri);
                    m_Scanner.disconnect();
                } else {
                    UnityPlayer.UnitySendMessage(m_CallbackName, "SaveResult", "Failure");
                    m_Scanner.disconnect();
                }
            }
        });
        m_Scanner.connect();
    }

    public static void SavePhotoToLibrary(String path)
    {
        try {
            // insertImage gives null when nothing was saved.
            String uri = MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), path, "" ,"");
            UnityPlayer.UnitySendMessage(m_CallbackName, "SaveResult", uri != null ? "Success" : "Failure");
        }
        catch (FileNotFoundException e)
        {
            UnityPlayer.UnitySendMessage(m_CallbackName, "SaveResult", "Failure");
            e.printStackTrace();
        }
    }
}
