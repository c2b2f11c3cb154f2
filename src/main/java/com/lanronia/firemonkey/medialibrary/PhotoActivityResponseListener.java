/*
 * The callback a host registers through setResponseListener to receive each PhotoActivityResponse.
 */
package com.lanronia.firemonkey.medialibrary;

import androidx.annotation.NonNull;

/**
 * Receives every pick and take response on the main thread.
 */
public interface PhotoActivityResponseListener {

    void onResponse(@NonNull PhotoActivityResponse response);
}
