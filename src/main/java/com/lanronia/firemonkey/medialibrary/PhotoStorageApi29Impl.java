/*
 * Stores images as MediaStore entries under DCIM/Camera on the primary external volume. createFile
 * inserts an empty entry for a camera app to fill, while saveFile inserts a pending entry, writes
 * the bytes and then publishes it. deleteFile removes the entry only if it can still be queried.
 */
package com.lanronia.firemonkey.medialibrary;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

@RequiresApi(api = Build.VERSION_CODES.Q)
final class PhotoStorageApi29Impl extends PhotoStorage {

    PhotoStorageApi29Impl(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected Uri createFile(@NonNull String fileName) throws IOException {
        return createFile(fileName, null);
    }

    @NonNull
    private Uri createFile(@NonNull String fileName, byte[] data) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (data != null) {
            // Only an entry receiving bytes here is marked pending, so it stays hidden from others
            // until fully written; an empty entry for the camera is not.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri collection = MediaStore.Images.Media
                .getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri uri = contentResolver.insert(collection, values);
        if (uri == null) {
            // Insert returns null when no entry was created; this becomes FileNotCreatedException.
            throw new FileNotCreatedException(fileName);
        }
        if (data != null) {
            try {
                try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                    if (outputStream == null) {
                        // A null stream is turned into an IOException so the catch below removes
                        // the entry.
                        throw new FileNotFoundException(uri.toString());
                    }
                    outputStream.write(data);
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                // Clearing the pending flag publishes the finished image.
                contentResolver.update(uri, values, null, null);
            } catch (IOException e) {
                // Any failure while writing or publishing deletes the entry, so no half-written
                // image is left behind before the exception is rethrown.
                contentResolver.delete(uri, null, null);
                throw e;
            }
        }
        return uri;
    }

    @Override
    void deleteFile(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri");
        ContentResolver contentResolver = getContext().getContentResolver();
        // Deletion happens only when the query finds the entry; a null cursor or zero rows means
        // there is nothing to remove.
        try (Cursor cursor = contentResolver.query(uri,
                new String[]{BaseColumns._ID}, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                contentResolver.delete(uri, null, null);
            }
        }
    }

    @NonNull
    @Override
    protected Uri saveFile(@NonNull String fileName, @NonNull byte[] data) throws IOException {
        return createFile(fileName, data);
    }
}
