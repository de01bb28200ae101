/*
 * Copies a file from a path into the device's shared image or video collection and reports the
 * outcome to a registered proxy. Each public entry point first requests a media scan. It then
 * looks for an existing MediaStore row whose display name matches the file name, updates that row
 * or inserts a new one, and streams the file's bytes into the row's content URI. Any IOException
 * is logged and turns into the failure callback, and a failed write deletes the row it
 * inserted. The context always comes from the current Unity activity, and the proxy is the only
 * instance state.
 */
package com.bramerix.images;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class MediaProvider
{
    /**
     * The result reaches the caller only through mProxy callbacks, so with no proxy set the
     * outcome is silently dropped.
     */
    public void addImageToMediaStore(String filename)
    {
        final File file = new File(filename);

        boolean succeeded = false;
        try
        {
            // scanFile throws when the file is missing, so succeeded stays false and the failure
            // callback fires.
            scanFile(file);
            succeeded = addImageToMediaStore(UnityPlayer.currentActivity, file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs even after a caught IOException, so each call with a proxy yields exactly one
            // succeeded or failed callback.
            if (null != mProxy)
            {
                if (succeeded)
                {
                    mProxy.OnAddImageSucceeded();
                }
                else
                {
                    mProxy.OnAddImageFailed();
                }
            }
        }
    }

    /**
     * Same flow as the image path, but against the video collection and with the OnAddVideo
     * callbacks.
     */
    public void addVideoToMediaStore(String filename)
    {
        final File file = new File(filename);

        boolean succeeded = false;
        try
        {
            scanFile(file);
            succeeded = addVideoToMediaStore(UnityPlayer.currentActivity, file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != mProxy)
            {
                if (succeeded)
                {
                    mProxy.OnAddVideoSucceeded();
                }
                else
                {
                    mProxy.OnAddVideoFailed();
                }
            }
        }
    }

    /**
     * Returns true only when a row URI was obtained, an output stream opened and every byte
     * copied; a null insert result or null stream gives false without throwing.
     */
    private static boolean addImageToMediaStore(final Context context, final File file) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        final ContentValues values = getImageContentValues(context, file);
        final ContentResolver resolver = context.getContentResolver();

        boolean succeeded = false;
        Uri uri = null;
        boolean inserted = false;
        OutputStream stream = null;

        try
        {
            // Reusing a row with the same display name makes repeated saves of one file name
            // overwrite that entry instead of adding a duplicate.
            uri = getImageContentUri(context, file.getName());
            if (null == uri)
            {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                inserted = true;
            }
            else
            {
                resolver.update(uri, values, null, null);
            }

            if (null != uri)
            {
                stream = resolver.openOutputStream(uri, "wt");
            }

            if (null != stream)
            {
                writeToStream(file, stream);
                succeeded = true;
            }
        }
        catch (IOException e)
        {
            // Don't leave an orphan entry in the MediaStore, and keep a row that was there before
            if (inserted)
                resolver.delete(uri, null, null);
            // Rethrown so the public wrapper reports failure rather than a plain false.
            throw e;
        }
        finally
        {
            // Closing here covers both the success path and the rethrow path.
            if (null != stream)
            {
                stream.close();
            }
        }

        return succeeded;
    }

    /**
     * Video counterpart of the image method, with the same success rule and cleanup on error.
     */
    private static boolean addVideoToMediaStore(final Context context, final File file) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        final ContentValues values = getVideoContentValues(context, file);
        final ContentResolver resolver = context.getContentResolver();

        boolean succeeded = false;
        Uri uri = null;
        boolean inserted = false;
        OutputStream stream = null;

        try
        {
            uri = getVideoContentUri(context, file.getName());

            if (null == uri)
            {
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                inserted = true;
            }
            else
            {
                resolver.update(uri, values, null, null);
            }

            if (null != uri)
            {
                stream = resolver.openOutputStream(uri, "wt");
            }

            if (null != stream)
            {
                writeToStream(file, stream);
                succeeded = true;
            }
        }
        catch (IOException e)
        {
            // Don't leave an orphan entry in the MediaStore, and keep a row that was there before
            if (inserted)
                resolver.delete(uri, null, null);
            throw e;
        }
        finally
        {
            if (null != stream)
            {
                stream.close();
            }
        }

        return succeeded;
    }

    /**
     * Builds the row metadata: name, MIME type, and dates all taken from the file's last-modified
     * time.
     */
    private static ContentValues getImageContentValues(final Context context, final File file) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        final ContentValues values = new ContentValues();
        final String name = file.getName();
        // The MIME type is resolved by asking the resolver about the file's FileProvider URI, so a
        // FileProvider must be registered under getFileProviderAuthority; otherwise getUriForFile
        // throws IllegalArgumentException.
        final String type = context.getContentResolver().getType(
            FileProvider.getUriForFile(context, getFileProviderAuthority(context), file));
        final long dateTaken = file.lastModified();

        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, type);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken);

        // DATE_TAKEN and IS_PENDING are only written on API 29 (Q) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            // Marks the row as not pending, so it is visible to other apps as soon as it is written.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, Boolean.FALSE);
        }

        return values;
    }

    /**
     * Unlike the image variant, no MIME type column is put into the values.
     */
    private static ContentValues getVideoContentValues(final Context context, final File file) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        final ContentValues values = new ContentValues();
        final String name = file.getName();
        context.getContentResolver().getType(
            FileProvider.getUriForFile(context, getFileProviderAuthority(context), file));
        final long dateTaken = file.lastModified();

        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateTaken);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateTaken);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, Boolean.FALSE);
        }

        return values;
    }

    private static String getFileProviderAuthority(final Context context)
    {
        // For package com.example.app this yields com.example.app.BudgeFileProvider, which must
        // match the provider authority declared in the manifest.
        return context.getPackageName() + ".BudgeFileProvider";
    }

    /**
     * Returns the content URI of a row whose display name equals filename, or null when there is
     * no match or the query returns no cursor.
     */
    private static Uri getImageContentUri(final Context context, final String filename)
    {
        Uri uri = null;

        final String projection[] =
        {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME
        };

        final String selection = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
        final String selectionArgs[] = { filename };
        final String sortOrder = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME;

        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, selection, selectionArgs, sortOrder);
        if (null != cursor)
        {
            final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            // Each match overwrites uri, so with several rows of the same name the last one in
            // BUCKET_DISPLAY_NAME order is returned.
            while (cursor.moveToNext())
            {
                final long id = cursor.getLong(idColumn);
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
            cursor.close();
        }

        return uri;
    }

    /**
     * Same lookup as for images, in the video collection, sorted by TITLE.
     */
    private static Uri getVideoContentUri(final Context context, final String filename)
    {
        Uri uri = null;

        final String projection[] =
        { 
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
        };

        final String selection = MediaStore.Video.Media.DISPLAY_NAME + " = ?";
        final String selectionArgs[] = { filename };
        final String sortOrder = MediaStore.Video.VideoColumns.TITLE;

        final Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection, selection, selectionArgs, sortOrder);
        if (null != cursor)
        {
            final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            // With several matches, the last row in TITLE order wins.
            while (cursor.moveToNext())
            {
                final long id = cursor.getLong(idColumn);
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }
            cursor.close();
        }

        return uri;
    }

    /**
     * Requests the scan with no completion callback, so this returns before the scan finishes; the
     * existence check is what makes a missing file fail early.
     */
    private static void scanFile(final File file) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        final String paths[] = { file.getAbsolutePath() };
        MediaScannerConnection.scanFile(UnityPlayer.currentActivity, paths, null, null);
    }

    /**
     * Replaces any earlier proxy; passing null stops all callbacks.
     */
    private void setProxy(final MediaProviderProxy proxy)
    {
        mProxy = proxy;
    }

    private static void writeToStream(File file, final OutputStream stream) throws IOException
    {
        if (!file.exists())
        {
            throw new IOException("file");
        }

        // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file is
        // written as 1024, 1024 and 452 bytes.
        final byte byteArray[] = new byte[1024];
        int byteCount = 0;
        try (InputStream inputStream = new FileInputStream(file))
        {
            while ((byteCount = inputStream.read(byteArray)) > 0)
            {
                stream.write(byteArray, 0, byteCount);
            }
        }
    }

    /**
     * Stays null until setProxy is called, in which case no outcome is reported.
     */
    private MediaProviderProxy mProxy = null;
}
