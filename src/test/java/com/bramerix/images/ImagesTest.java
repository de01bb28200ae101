/*
 * Checks NativeImageManager and MediaProvider, which put a picture or a video into the device's
 * gallery and report success or failure. Before each test, a 4x4 red PNG is written into the
 * activity's external Pictures folder. Gallery results come back as Unity messages of the form
 * object.method(result). MediaProvider results arrive as calls on a recorded MediaProviderProxy.
 * RowStore plays a media store that already holds a row, so the test can check that saving over it
 * leaves no old bytes.
 */
package com.bramerix.images;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lanbenex.googleplay.MiraculousMIR.CustomUnityPlayerActivity;
import com.unity3d.player.UnityJni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest
{
    private CustomUnityPlayerActivity activity;
    private File picture;

    @Before
    public void launchAndDrawAPicture() throws Exception
    {
        activity = UnityJni.launch().get();
        // The picture is placed in the folder that GetPhotoGalleryPath is expected to return, so
        // the first assertion of galleryScansAndSavesPhotos depends on this location.
        picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void galleryScansAndSavesPhotos() throws Exception
    {
        // InitCallback fixes the Unity object name, Gallery, that every later SaveResult message
        // is addressed to.
        NativeImageManager.InitCallback("Gallery");
        assertEquals(picture.getParent(), NativeImageManager.GetPhotoGalleryPath());

        // ScanImage's result is read through awaitMessages. SavePhotoToLibrary's result is read
        // through messages() straight after the call, so a save is expected to have reported by
        // the time it returns.
        NativeImageManager.ScanImage(picture.getPath());
        assertEquals("Gallery.SaveResult(Success)", UnityJni.awaitMessages(1).get(0));
        NativeImageManager.SavePhotoToLibrary(picture.getPath());
        // The list now holds both the scan result and the save result, so Success is counted
        // rather than read at a fixed index.
        assertEquals(2, Collections.frequency(UnityJni.messages(), "Gallery.SaveResult(Success)"));

        // Appending .missing names a file that does not exist. The save must then report Failure
        // as the third message, and the scan must report it as the fourth.
        NativeImageManager.SavePhotoToLibrary(picture.getPath() + ".missing");
        assertEquals("Gallery.SaveResult(Failure)", UnityJni.messages().get(2));
        NativeImageManager.ScanImage(picture.getPath() + ".missing");
        assertEquals("Gallery.SaveResult(Failure)", UnityJni.awaitMessages(4).get(3));
    }

    @Test
    public void mediaProviderCopiesFilesIntoTheMediaStore() throws Throwable
    {
        File video = new File(activity.getFilesDir(), "clip.mp4");
        // A few bytes are enough for the video, because the test only compares the copied bytes
        // with the source.
        Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        List<String> calls = new ArrayList<>();
        MediaProvider provider = new MediaProvider();
        // From here on, calls records the proxy's method names in the order MediaProvider invokes
        // them.
        UnityJni.call(provider, "setProxy", UnityJni.proxy(MediaProviderProxy.class, calls, null));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream videoBytes = new ByteArrayOutputStream();
        // Ids 1 and 2 are the rows that the image insert and then the video insert are expected to
        // get. Whatever the provider writes to those rows lands in these buffers, which the byte
        // comparisons read below.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), imageBytes);
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "2"), videoBytes);

        provider.addImageToMediaStore(picture.getPath());
        provider.addVideoToMediaStore(video.getPath());
        provider.addImageToMediaStore(picture.getPath() + ".missing");
        provider.addVideoToMediaStore(video.getPath() + ".missing");

        // The two missing files produce failure calls but no insert statements. That is why
        // exactly two inserts exist, with the image first.
        assertEquals(Arrays.asList("OnAddImageSucceeded", "OnAddVideoSucceeded", "OnAddImageFailed", "OnAddVideoFailed"), calls);
        assertEquals(2, resolver.getInsertStatements().size());
        ContentValues image = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("shot.png", image.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        assertEquals("image/png", image.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertEquals("clip.mp4", resolver.getInsertStatements().get(1).getContentValues().getAsString(MediaStore.Video.VideoColumns.DISPLAY_NAME));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), imageBytes.toByteArray());
        // Both media files must arrive byte for byte, which proves the provider copies the whole
        // file into the new row.
        assertArrayEquals(Files.readAllBytes(video.toPath()), videoBytes.toByteArray());

        // Devices before Android 10 have no pending column.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        // SDK_INT stays at P for the rest of this test, including the RowStore save below. Each
        // save is expected to record an update whose values lack IS_PENDING.
        provider.addImageToMediaStore(picture.getPath());
        provider.addVideoToMediaStore(video.getPath());
        assertFalse(resolver.getUpdateStatements().get(0).getContentValues().containsKey(MediaStore.MediaColumns.IS_PENDING));
        assertFalse(resolver.getUpdateStatements().get(1).getContentValues().containsKey(MediaStore.MediaColumns.IS_PENDING));

        // Saving over an existing row leaves none of its old bytes.
        RowStore.file = new File(activity.getFilesDir(), "row");
        Files.write(RowStore.file.toPath(), new byte[4096]);
        // Once RowStore is registered under MediaStore.AUTHORITY, media URIs go to it, so this
        // save meets a row that already exists.
        Robolectric.buildContentProvider(RowStore.class).create(MediaStore.AUTHORITY);
        provider.addImageToMediaStore(picture.getPath());
        // Equal contents show that the old file was cut to the new length and not just overwritten
        // from its start.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(RowStore.file.toPath()));
    }

    /** A media store that holds one row of every name, kept in one file. */
    public static class RowStore extends ContentProvider
    {
        /**
         * All rows share this one file, because openFile opens it whatever URI is asked for.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
            // Every query answers with a single row whose _ID is 7, so any lookup finds an
            // existing entry.
            cursor.addRow(new Object[] { 7 });
            return cursor;
        }
        /**
         * update reports one row changed but stores nothing.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
        {
            // The caller's mode string goes through parseMode, so whether the file is truncated
            // depends on the mode the saver asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }
}
