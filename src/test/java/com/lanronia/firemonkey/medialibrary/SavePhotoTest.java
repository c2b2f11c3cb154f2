/*
 * Saves a 64x48 bitmap through PhotoActivityClient.savePhoto on scoped and on legacy storage and
 * inspects what was written. On scoped storage the returned uri must open as a 64x48 JPEG whose
 * IS_PENDING column is 0, and the bitmap must be recycled as setRecycle asks. On legacy storage
 * the uri must point at a file directly under the public DCIM directory that was passed to the
 * media scanner.
 */
package com.lanronia.firemonkey.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SavePhotoTest {

    /**
     * A fresh client per save with no listener, as savePhoto returns its uri directly.
     */
    private Uri save(Activity activity, Bitmap bitmap) throws Exception {
        return new PhotoActivityClient(activity).savePhoto(SavePhotoRequestParams.newBuilder()
                .setBitmap(bitmap)
                .setRecycle(true)
                .build());
    }

    @Test
    public void savesToTheMediaStoreOnScopedStorage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Uri uri = save(activity, bitmap);
        assertTrue(bitmap.isRecycled());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded; the mime type and dimensions are enough to show the bytes
        // form a 64x48 JPEG.
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.IS_PENDING}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // 0 means the entry is no longer pending, so other apps can see it once writing is
            // done.
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void savesToDcimAndScansOnLegacyStorage() throws Exception {
        // Switches Robolectric to legacy external storage, where the save is expected to write a
        // plain file rather than go through a MediaStore insert.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = save(activity, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        // On legacy storage the returned uri carries a file path, so getPath gives the file on
        // disk.
        File file = new File(uri.getPath());
        assertTrue(file.isFile());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                file.getParentFile());
        // The path in the scanner's record shows the new file was handed to MediaScannerConnection
        // for indexing.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
    }
}
