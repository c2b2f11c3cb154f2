/*
 * Immutable settings for takePhoto: the decode size limit, and whether the captured file stays in
 * the gallery or is deleted once decoded.
 */
package com.lanronia.firemonkey.medialibrary;

import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class TakePhotoActivityRequestParams {

    private final Size maximumSize;
    private final boolean persistent;

    private TakePhotoActivityRequestParams(@NonNull Builder builder) {
        maximumSize = builder.maximumSize;
        persistent = builder.persistent;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public Size getMaximumSize() {
        return maximumSize;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public static final class Builder {

        private Size maximumSize;
        /**
         * Defaults to false, so unless set the captured file is deleted after decoding.
         */
        private boolean persistent;

        @NonNull
        public TakePhotoActivityRequestParams build() {
            // Only the size is required; build throws NullPointerException if it was never set.
            Objects.requireNonNull(maximumSize, "Please provide a valid maximum size");
            return new TakePhotoActivityRequestParams(this);
        }


        @NonNull
        public Builder setMaximumSize(@NonNull Size maximumSize) {
            Objects.requireNonNull(maximumSize, "maximumSize");
            this.maximumSize = maximumSize;
            return this;
        }

        @NonNull
        public Builder setPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

    }

}
