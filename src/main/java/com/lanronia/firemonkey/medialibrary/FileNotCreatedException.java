/*
 * An IOException whose message names the photo file that could not be created, optionally keeping
 * the cause; TakePhotoTest expects it inside a TAKE failure response.
 */
package com.lanronia.firemonkey.medialibrary;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Thrown when PhotoStorage cannot create the named photo file.
 */
public final class FileNotCreatedException extends IOException {

    public FileNotCreatedException(@NonNull String fileName) {
        super("Could not create " + fileName);
    }

    public FileNotCreatedException(@NonNull String fileName, Throwable cause) {
        super("Could not create " + fileName, cause);
    }
}
