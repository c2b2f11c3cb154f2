/*
 * Stores images as files in the public DCIM directory and returns file uris. On Nougat and later,
 * the uri given to a camera app is converted to a content uri through FileProvider. Files written
 * by saveFile are made visible to the gallery by asking the media scanner to index their path.
 */
package com.lanronia.firemonkey.medialibrary;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

@SuppressWarnings("deprecation")
final class PhotoStorageApi8Impl extends PhotoStorage {

    PhotoStorageApi8Impl(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected Uri createFile(@NonNull String fileName) throws IOException {
        return createFile(fileName, null);
    }

    @NonNull
    private Uri createFile(@NonNull String fileName, byte[] data) throws IOException {
        File directory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(directory, fileName);
        boolean result;
        try {
            // createNewFile returns false when the name already exists, and that is also reported
            // as FileNotCreatedException, so an existing file is never overwritten.
            result = file.createNewFile();
        } catch (IOException e) {
            throw new FileNotCreatedException(fileName, e);
        }
        if (!result) {
            throw new FileNotCreatedException(fileName);
        }
        if (data != null) {
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(data);
            } catch (IOException e) {
                // A partly written file is removed before the error is rethrown.
                file.delete();
                throw e;
            }
        }
        return Uri.fromFile(file);
    }

    @NonNull
    private File getFileForUri(@NonNull Uri uri) {
        // Only uris carrying a path can map to a file; any other uri throws
        // IllegalArgumentException.
        String path = uri.getPath();
        if (path == null) {
            throw new IllegalArgumentException("The " + uri + " uri does not contain a path");
        }
        return new File(path);
    }

    @NonNull
    @Override
    Uri createShareableUri(@NonNull Uri uri) {
        // Before Nougat the file uri is passed on unchanged. From Nougat on, a content uri is
        // built with the authority packageName plus ".fileprovider", which must match a
        // FileProvider the app declares, or getUriForFile throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return super.createShareableUri(uri);
        }
        Objects.requireNonNull(uri, "uri");
        File file = getFileForUri(uri);
        Context context = getContext();
        return FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file);
    }

    @Override
    void deleteFile(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri");
        File file = getFileForUri(uri);
        // A file that is already gone is ignored.
        if (file.exists()) {
            file.delete();
        }
    }

    @NonNull
    @Override
    protected Uri saveFile(@NonNull String fileName, @NonNull byte[] data) throws IOException {
        return createFile(fileName, data);
    }

    @Override
    void scanFile(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri");
        String path = uri.getPath();
        if (path == null) {
            throw new IllegalArgumentException("The " + uri + " uri does not contain a path");
        }
        // Scans with a JPEG MIME type and no completion callback, so the call returns before
        // indexing finishes.
        MediaScannerConnection.scanFile(getContext(), new String[]{path},
                new String[]{"image/jpeg"}, null);
    }
}
