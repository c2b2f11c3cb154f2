/*
 * Hosts a PhotoActivityClient inside a plain Activity and relays lifecycle events to it. onCreate
 * builds the client, restores its pending requests when a saved Bundle exists, then registers
 * onResponse. onSaveInstanceState writes those requests back, and onActivityResult hands over only
 * the request codes the client reserves. Each response is kept in lastResponse and printed as a
 * size, an exception or a cancellation.
 */
package com.lanronia.firemonkey.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanronia.firemonkey.medialibrary.PhotoActivityClient;
import com.lanronia.firemonkey.medialibrary.PhotoActivityResponse;

/**
 * The host's part and no more: it owns the client, keeps its state across recreation, forwards
 * the library's results and prints each response.
 */
public class ExampleActivity extends Activity {

    /**
     * Rebuilt in every onCreate, so after recreation the new client knows earlier requests only
     * through restoreState.
     */
    PhotoActivityClient client;
    /**
     * The newest response, so the run can save a picked bitmap.
     */
    PhotoActivityResponse lastResponse;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes outside the client's reserved range belong to the host and never reach the client.
        if (PhotoActivityClient.isReservedRequestCode(requestCode)) {
            client.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client = new PhotoActivityClient(this);
        if (savedInstanceState != null) {
            client.restoreState(savedInstanceState);
        }
        client.setResponseListener(this::onResponse);
    }

    private void onResponse(@NonNull PhotoActivityResponse response) {
        lastResponse = response;
        Bitmap bitmap = response.getBitmap();
        // The order of the branches matches PhotoActivityResponse: a success has a bitmap, a
        // failure only an exception, and anything else is a cancellation.
        if (bitmap != null) {
            System.out.println(response.getKind() + ": " + bitmap.getWidth() + "x"
                    + bitmap.getHeight());
        } else if (response.getException() != null) {
            System.out.println(response.getKind() + ": " + response.getException());
        } else {
            System.out.println(response.getKind() + ": cancelled");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        client.saveState(outState);
    }
}
