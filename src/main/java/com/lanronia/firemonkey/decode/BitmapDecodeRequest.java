/*
 * Pairs a uri with its BitmapDecodeRequestParams as the single argument BitmapDecoder.decode
 * takes. create rejects a null for either, so both getters never return null.
 */
package com.lanronia.firemonkey.decode;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * One image to decode: its uri and the options to decode it with.
 */
public final class BitmapDecodeRequest {

    private final Uri uri;
    private final BitmapDecodeRequestParams params;

    /**
     * Private so that every instance passes through the null checks in create.
     */
    private BitmapDecodeRequest(@NonNull Uri uri, @NonNull BitmapDecodeRequestParams params) {
        this.uri = uri;
        this.params = params;
    }

    @NonNull
    public static BitmapDecodeRequest create(@NonNull Uri uri,
            @NonNull BitmapDecodeRequestParams params) {
        Objects.requireNonNull(uri, "Please provide a valid uri");
        Objects.requireNonNull(params, "Please provide valid params");
        return new BitmapDecodeRequest(uri, params);
    }

    @NonNull
    public BitmapDecodeRequestParams getParams() {
        return params;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }
}
