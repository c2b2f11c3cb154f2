/*
 * Immutable settings for savePhoto: the bitmap to save, and whether savePhoto recycles it after
 * compressing.
 */
package com.lanronia.firemonkey.medialibrary;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class SavePhotoRequestParams {

    private final Bitmap bitmap;
    private final boolean recycle;

    private SavePhotoRequestParams(@NonNull Builder builder) {
        bitmap = builder.bitmap;
        recycle = builder.recycle;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean shouldRecycle() {
        return recycle;
    }

    public static final class Builder {

        private Bitmap bitmap;
        /**
         * Defaults to false, so the caller keeps a usable bitmap unless it asks otherwise.
         */
        private boolean recycle;

        @NonNull
        public SavePhotoRequestParams build() {
            // Only the bitmap is required; recycle may be left at its default.
            Objects.requireNonNull(bitmap, "Please provide a valid bitmap");
            return new SavePhotoRequestParams(this);
        }

        @NonNull
        public Builder setBitmap(@NonNull Bitmap bitmap) {
            Objects.requireNonNull(bitmap, "bitmap");
            this.bitmap = bitmap;
            return this;
        }

        @NonNull
        public Builder setRecycle(boolean recycle) {
            this.recycle = recycle;
            return this;
        }

    }

}
