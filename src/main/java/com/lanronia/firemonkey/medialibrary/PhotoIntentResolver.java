/*
 * Maps a PickerPresentation to the intent that starts a system picker, and turns that picker's
 * activity result into the chosen uri or null. It keeps no state between calls.
 */
package com.lanronia.firemonkey.medialibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Builds the picker intent for a PickerPresentation and reads the picked uri from its result.
 */
final class PhotoIntentResolver {

    @NonNull
    Intent createIntent(@NonNull Context context, @NonNull PickerPresentation pickerPresentation) {
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(pickerPresentation, "pickerPresentation");
        // ACTION_PICK_IMAGES exists from Android 13; older versions fall back to the document
        // picker.
        if (pickerPresentation == PickerPresentation.PHOTO_PICKER
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*");
        }
        // CATEGORY_OPENABLE limits results to items that can be opened as a stream, which
        // BitmapDecoder needs to read them.
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
    }

    /**
     * Returns null when the picker was cancelled or returned no uri.
     */
    Uri parseResult(int resultCode, Intent data, @NonNull PickerPresentation pickerPresentation) {
        Objects.requireNonNull(pickerPresentation, "pickerPresentation");
        // A RESULT_OK with an Intent that has no data also ends as null through getData, and
        // PickPhotoTest sees that as a cancelled response rather than a failure.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getData();
    }
}
