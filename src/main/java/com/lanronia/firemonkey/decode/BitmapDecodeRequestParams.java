/*
 * Holds the Context whose ContentResolver opens the uri and the Size the bitmap must fit, built
 * through Builder. The context is fixed when the Builder is made and the size set afterwards;
 * build refuses to run until a size exists.
 */
package com.lanronia.firemonkey.decode;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Immutable decode options: the context whose ContentResolver reads the uri, and the size the
 * bitmap must fit within.
 */
public final class BitmapDecodeRequestParams {

    private final Context context;
    private final Size maximumSize;

    private BitmapDecodeRequestParams(@NonNull Builder builder) {
        context = builder.context;
        maximumSize = builder.maximumSize;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context) {
        return new Builder(context);
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public Size getMaximumSize() {
        return maximumSize;
    }

    /**
     * build copies both fields into the immutable params, so a later setMaximumSize on this
     * Builder leaves params already built unchanged.
     */
    public static final class Builder {

        private final Context context;
        private Size maximumSize;

        private Builder(@NonNull Context context) {
            Objects.requireNonNull(context, "Please provide a valid context");
            this.context = context;
        }

        @NonNull
        public BitmapDecodeRequestParams build() {
            // Checked here because a new Builder has no size yet: newBuilder(context).build()
            // throws NullPointerException.
            Objects.requireNonNull(maximumSize, "Please provide a valid maximum size");
            return new BitmapDecodeRequestParams(this);
        }

        @NonNull
        public Builder setMaximumSize(@NonNull Size maximumSize) {
            Objects.requireNonNull(maximumSize, "maximumSize");
            this.maximumSize = maximumSize;
            return this;
        }

    }

}
