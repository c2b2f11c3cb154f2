/*
 * Immutable settings for pickPhoto, built through Builder: the decode size limit and how the
 * picker is presented.
 */
package com.lanronia.firemonkey.medialibrary;

import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class PickPhotoActivityRequestParams {

    private final PickerPresentation pickerPresentation;
    private final Size maximumSize;

    private PickPhotoActivityRequestParams(@NonNull Builder builder) {
        pickerPresentation = builder.pickerPresentation;
        maximumSize = builder.maximumSize;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public Size getMaximumSize() {
        return maximumSize;
    }

    @NonNull
    public PickerPresentation getPickerPresentation() {
        return pickerPresentation;
    }

    public static final class Builder {

        private Size maximumSize;
        private PickerPresentation pickerPresentation;

        @NonNull
        public PickPhotoActivityRequestParams build() {
            // Both values are required; build throws NullPointerException naming whichever one is
            // unset.
            Objects.requireNonNull(maximumSize, "Please provide a valid maximum size");
            Objects.requireNonNull(pickerPresentation,
                    "Please provide a valid picker presentation");
            return new PickPhotoActivityRequestParams(this);
        }

        @NonNull
        public Builder setMaximumSize(@NonNull Size maximumSize) {
            Objects.requireNonNull(maximumSize, "maximumSize");
            this.maximumSize = maximumSize;
            return this;
        }

        @NonNull
        public Builder setPickerPresentation(@NonNull PickerPresentation pickerPresentation) {
            Objects.requireNonNull(pickerPresentation, "pickerPresentation");
            this.pickerPresentation = pickerPresentation;
            return this;
        }

    }

}
