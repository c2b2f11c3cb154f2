/*
 * Base for pending photo requests, kept as Parcelable so they can be stored in a Bundle by
 * saveState and rebuilt by restoreState. It carries the size limit used for decoding.
 */
package com.lanronia.firemonkey.medialibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

abstract class PhotoActivityRequest implements Parcelable {

    private final Size maximumSize;

    /**
     * Reads the size first, matching writeToParcel, so a subclass must call this before reading
     * its own fields and write its fields after super.writeToParcel.
     */
    PhotoActivityRequest(@NonNull Parcel in) {
        maximumSize = in.readSize();
    }

    PhotoActivityRequest(@NonNull Size maximumSize) {
        Objects.requireNonNull(maximumSize, "maximumSize");
        this.maximumSize = maximumSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    Size getMaximumSize() {
        return maximumSize;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeSize(maximumSize);
    }
}
