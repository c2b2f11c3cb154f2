/*
 * Turns an image uri into a bitmap no larger than a maximum size, reading the stream twice. A
 * bounds-only pass gives the full dimensions, from which a target size and a power-of-two sample
 * size are worked out. The second pass decodes subsampled pixels, and createScaledBitmap brings
 * them to the exact target.
 */
package com.lanronia.firemonkey.decode;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Decodes an image uri into a bitmap that fits within the maximum size, keeping its aspect ratio.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    @NonNull
    public static Bitmap decode(@NonNull BitmapDecodeRequest request) throws IOException {
        Objects.requireNonNull(request, "request");
        Uri uri = request.getUri();
        ContentResolver contentResolver = request.getParams().getContext().getContentResolver();
        Size maximumSize = request.getParams().getMaximumSize();

        // The bounds come first, so the pixels are read only once, already subsampled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeStream(contentResolver, uri, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A stream that is not an image leaves no positive dimensions, and that is reported as
        // IOException before any pixels are read.
        if (width <= 0 || height <= 0) {
            throw new IOException("The " + uri + " uri does not hold an image");
        }

        // A smaller image keeps its size: the scale never goes above 1.
        float scale = Math.min(1f, Math.min(
                (float) maximumSize.getWidth() / width,
                (float) maximumSize.getHeight() / height));
        // Math.max stops a very thin image from rounding to zero pixels, which createScaledBitmap
        // would reject.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // The largest power of two that still leaves the image no smaller than its final size.
        int sampleSize = 1;
        // For 640x480 to 100x75: 320x240 fits, so 2; 160x120 fits, so 4; 80 is below 100, so it
        // stops and the second pass yields 160x120.
        while (width / (sampleSize * 2) >= targetWidth
                && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        // A fresh Options drops inJustDecodeBounds and the values left by the first pass.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap sampled = decodeStream(contentResolver, uri, options);
        if (sampled == null) {
            throw new IOException("The " + uri + " uri does not hold an image");
        }
        // No copy is made when subsampling already hit the target, as when the scale is 1 and
        // sampleSize stays 1.
        if (sampled.getWidth() == targetWidth && sampled.getHeight() == targetHeight) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);
        // createScaledBitmap may hand back the same object, and recycling it then would free the
        // bitmap being returned.
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }

    private static Bitmap decodeStream(@NonNull ContentResolver contentResolver, @NonNull Uri uri,
            @NonNull BitmapFactory.Options options) throws IOException {
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            // A null stream becomes FileNotFoundException, so every unreadable uri ends as an
            // IOException.
            if (inputStream == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
    }
}
