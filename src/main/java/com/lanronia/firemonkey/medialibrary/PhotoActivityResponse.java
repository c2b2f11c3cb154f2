/*
 * Carries the outcome of a pick or take to the listener and is built only by its three
 * package-private factories. Each factory fills at most one of bitmap and exception, so an
 * instance is exactly one of success, failure or cancellation, and its kind is always set.
 */
package com.lanronia.firemonkey.medialibrary;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Objects;

/**
 * The outcome of one pick or take: a success carries its bitmap, a failure its exception, and a
 * cancellation neither.
 */
public final class PhotoActivityResponse {

    private final PhotoActivityRequestKind kind;
    private final Bitmap bitmap;
    private final IOException exception;

    /**
     * Private, so no response can hold both a bitmap and an exception.
     */
    private PhotoActivityResponse(@NonNull PhotoActivityRequestKind kind, Bitmap bitmap,
            IOException exception) {
        Objects.requireNonNull(kind, "kind");
        this.kind = kind;
        this.bitmap = bitmap;
        this.exception = exception;
    }

    /**
     * Package-private, so only the medialibrary package produces responses; hosts only read them.
     */
    @NonNull
    static PhotoActivityResponse forCancellation(@NonNull PhotoActivityRequestKind kind) {
        return new PhotoActivityResponse(kind, null, null);
    }

    @NonNull
    static PhotoActivityResponse forFailure(@NonNull PhotoActivityRequestKind kind,
            @NonNull IOException exception) {
        Objects.requireNonNull(exception, "exception");
        return new PhotoActivityResponse(kind, null, exception);
    }

    @NonNull
    static PhotoActivityResponse forSuccess(@NonNull PhotoActivityRequestKind kind,
            @NonNull Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap");
        return new PhotoActivityResponse(kind, bitmap, null);
    }

    /**
     * Null unless this is a success.
     */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Null unless this is a failure.
     */
    @Nullable
    public IOException getException() {
        return exception;
    }

    @NonNull
    public PhotoActivityRequestKind getKind() {
        return kind;
    }

    /**
     * Derived, not stored: true only for forCancellation instances, since the other factories
     * reject a null bitmap or exception.
     */
    public boolean isCancelled() {
        return bitmap == null && exception == null;
    }
}
