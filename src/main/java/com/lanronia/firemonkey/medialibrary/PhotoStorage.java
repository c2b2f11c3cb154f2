/*
 * Creates, saves, deletes and publishes JPEG images in shared storage, choosing a MediaStore-based
 * or file-based implementation by platform and storage mode. The final createFile and saveFile
 * generate a file name and delegate to the implementation's overloads. By default the shareable
 * uri is the uri itself and scanning does nothing.
 */
package com.lanronia.firemonkey.medialibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

abstract class PhotoStorage {

    private final Context context;

    PhotoStorage(@NonNull Context context) {
        Objects.requireNonNull(context, "context");
        // The application context is kept, so holding this object does not hold the activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    static PhotoStorage create(@NonNull Context context) {
        // On Q and later, scoped storage uses MediaStore; an app still in legacy storage mode, or
        // an older platform, uses plain files.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                return new PhotoStorageApi8Impl(context);
            } else {
                return new PhotoStorageApi29Impl(context);
            }
        } else {
            return new PhotoStorageApi8Impl(context);
        }
    }

    @NonNull
    private static String createFileName() {
        // The suffix is the last six digits of uptime, unpadded: uptime 98765432 ms gives 765432,
        // and 5432 ms gives 5432, so a name looks like IMG_<yyyyMMdd>_765432.jpg.
        String timestamp =
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) +
                        '_' +
                        SystemClock.uptimeMillis() % 1000000;
        return "IMG_" + timestamp + ".jpg";
    }

    protected abstract @NonNull Uri createFile(@NonNull String fileName) throws IOException;

    @NonNull
    final Uri createFile() throws IOException {
        return createFile(createFileName());
    }

    @NonNull
    Uri createShareableUri(@NonNull Uri uri) {
        Objects.requireNonNull(uri, "uri");
        return uri;
    }

    abstract void deleteFile(@NonNull Uri uri);

    protected final @NonNull Context getContext() {
        return context;
    }

    protected abstract @NonNull Uri saveFile(@NonNull String fileName, @NonNull byte[] data)
            throws IOException;

    @NonNull
    final Uri saveFile(@NonNull byte[] data) throws IOException {
        Objects.requireNonNull(data, "data");
        return saveFile(createFileName(), data);
    }

    void scanFile(@NonNull Uri uri) {
    }
}
