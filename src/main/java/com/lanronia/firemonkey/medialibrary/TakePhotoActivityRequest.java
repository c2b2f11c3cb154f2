/*
 * Records a pending capture as a Parcelable that survives recreation of the host activity. After
 * the superclass fields it writes the output uri as a string and the persistent flag as an int,
 * and the Parcel constructor reads them back in exactly that order, so the two must change
 * together.
 */
package com.lanronia.firemonkey.medialibrary;

import android.net.Uri;
import android.os.Parcel;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A pending capture. It keeps the storage uri of the file the camera writes, and whether that file
 * is kept afterwards.
 */
final class TakePhotoActivityRequest extends PhotoActivityRequest {

    public static final Creator<TakePhotoActivityRequest> CREATOR =
            new Creator<TakePhotoActivityRequest>() {
                @Override
                public TakePhotoActivityRequest createFromParcel(Parcel in) {
                    return new TakePhotoActivityRequest(in);
                }

                @Override
                public TakePhotoActivityRequest[] newArray(int size) {
                    return new TakePhotoActivityRequest[size];
                }
            };

    private final Uri uri;
    private final boolean persistent;

    private TakePhotoActivityRequest(@NonNull Parcel in) {
        super(in);
        // Uri.parse rebuilds the uri from the toString form that writeToParcel wrote.
        uri = Uri.parse(in.readString());
        // Any nonzero int reads as true; writeToParcel writes only 1 or 0.
        persistent = in.readInt() != 0;
    }

    TakePhotoActivityRequest(@NonNull Size maximumSize, @NonNull Uri uri, boolean persistent) {
        super(maximumSize);
        Objects.requireNonNull(uri, "uri");
        this.uri = uri;
        this.persistent = persistent;
    }

    @NonNull
    Uri getUri() {
        return uri;
    }

    boolean isPersistent() {
        return persistent;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uri.toString());
        dest.writeInt(persistent ? 1 : 0);
    }
}
