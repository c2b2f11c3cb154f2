/*
 * Records a pending pick as a Parcelable so it outlives recreation of the host activity. The
 * superclass writes and reads the maximum size first; this class appends the presentation's enum
 * name, and the Parcel constructor reads the fields back in that same order.
 */
package com.lanronia.firemonkey.medialibrary;

import android.os.Parcel;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * A pending pick. It keeps the presentation so handleResult can parse the picker's result.
 */
final class PickPhotoActivityRequest extends PhotoActivityRequest {

    /**
     * The CREATOR the Parcelable contract looks up when an instance is read back from a saved
     * Bundle.
     */
    public static final Creator<PickPhotoActivityRequest> CREATOR =
            new Creator<PickPhotoActivityRequest>() {
                @Override
                public PickPhotoActivityRequest createFromParcel(Parcel in) {
                    return new PickPhotoActivityRequest(in);
                }

                @Override
                public PickPhotoActivityRequest[] newArray(int size) {
                    return new PickPhotoActivityRequest[size];
                }
            };

    private final PickerPresentation pickerPresentation;

    private PickPhotoActivityRequest(@NonNull Parcel in) {
        super(in);
        // valueOf needs the exact name that writeToParcel wrote; renaming an enum constant makes
        // state saved under the old name throw IllegalArgumentException on restore.
        pickerPresentation = PickerPresentation.valueOf(in.readString());
    }

    PickPhotoActivityRequest(@NonNull Size maximumSize,
            @NonNull PickerPresentation pickerPresentation) {
        super(maximumSize);
        Objects.requireNonNull(pickerPresentation, "pickerPresentation");
        this.pickerPresentation = pickerPresentation;
    }

    @NonNull
    PickerPresentation getPickerPresentation() {
        return pickerPresentation;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pickerPresentation.name());
    }
}
