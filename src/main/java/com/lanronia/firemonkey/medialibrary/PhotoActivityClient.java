/*
 * Starts photo picking and camera capture through other activities, then decodes the chosen or
 * captured image into a size-limited bitmap and hands the outcome to a listener on the main
 * thread. Each launch pushes a request onto a deque, and handleResult pops it when the host
 * forwards its activity result. Decoding and file cleanup run on one background worker. The host
 * must forward results through handleResult and pending requests through saveState and
 * restoreState, so a request survives activity recreation. Camera shots are written to a file made
 * before launch; non-persistent shots are deleted once decoded.
 */
package com.lanronia.firemonkey.medialibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanronia.firemonkey.decode.BitmapDecodeRequest;
import com.lanronia.firemonkey.decode.BitmapDecodeRequestParams;
import com.lanronia.firemonkey.decode.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PhotoActivityClient {

    private static final String KEY_PHOTO_REQUESTS =
            "com.lanronia.firemonkey.medialibrary.photo_requests";
    /**
     * The two highest int values are used as request codes, so isReservedRequestCode lets the host
     * tell them apart from its own codes.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = Integer.MAX_VALUE;
    private static final int REQUEST_CODE_TAKE_PHOTO = Integer.MAX_VALUE - 1;

    private final Activity activity;
    private final ExecutorService backgroundExecutor;
    private final PhotoIntentResolver intentResolver;
    private final Executor mainExecutor;
    private final PhotoStorage photoStorage;
    /**
     * Pending requests, newest at the head: launches use offerFirst and handleResult uses
     * pollFirst. ArrayDeque is not synchronized, and takePhoto adds to it on the main thread, so
     * other access is expected there too.
     */
    private final Deque<PhotoActivityRequest> photoRequests;
    /**
     * Volatile because postResponse reads it from the background worker as well as from the main
     * thread.
     */
    private volatile PhotoActivityResponseListener responseListener;

    public PhotoActivityClient(@NonNull Activity activity) {
        Objects.requireNonNull(activity, "activity");
        this.activity = activity;
        photoStorage = PhotoStorage.create(activity);
        mainExecutor = ContextCompat.getMainExecutor(activity);
        // Zero core threads and at most one worker, with an unbounded queue: tasks run one at a
        // time in submission order, and the idle worker ends after 30 seconds.
        backgroundExecutor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        photoRequests = new ArrayDeque<>();
        intentResolver = new PhotoIntentResolver();
    }

    private void handlePickPhotoResult(
            @NonNull PickPhotoActivityRequest request,
            int resultCode,
            Intent intent
    ) {
        // parseResult yields null when nothing usable came back, which is reported as a
        // cancellation rather than a failure.
        Uri uri = intentResolver
                .parseResult(resultCode, intent, request.getPickerPresentation());
        if (uri == null) {
            postResponse(PhotoActivityResponse
                    .forCancellation(PhotoActivityRequestKind.PICK));
            return;
        }
        // Decoding reads the image behind the uri, so it runs on the worker, not on the thread
        // that delivered the result.
        backgroundExecutor.execute(() -> {
            BitmapDecodeRequestParams decodeRequestParams = BitmapDecodeRequestParams
                    .newBuilder(activity)
                    .setMaximumSize(request.getMaximumSize())
                    .build();
            BitmapDecodeRequest decodeRequest = BitmapDecodeRequest.create(uri,
                    decodeRequestParams);
            try {
                Bitmap bitmap = BitmapDecoder.decode(decodeRequest);
                postResponse(PhotoActivityResponse
                        .forSuccess(PhotoActivityRequestKind.PICK, bitmap));
            } catch (IOException e) {
                postResponse(PhotoActivityResponse
                        .forFailure(PhotoActivityRequestKind.PICK, e));
            }
        });
    }

    private void handleTakePhotoResult(
            @NonNull TakePhotoActivityRequest request,
            int resultCode
    ) {
        // The whole handling runs on the worker because decoding, scanning and deleting all touch
        // storage.
        backgroundExecutor.execute(() -> {
            Uri uri = request.getUri();
            if (resultCode == Activity.RESULT_OK) {
                BitmapDecodeRequest decodeRequest = BitmapDecodeRequest
                        .create(
                                uri,
                                BitmapDecodeRequestParams.newBuilder(activity)
                                        .setMaximumSize(request.getMaximumSize())
                                        .build());
                try {
                    Bitmap bitmap = BitmapDecoder.decode(decodeRequest);
                    postResponse(PhotoActivityResponse
                            .forSuccess(PhotoActivityRequestKind.TAKE, bitmap));
                    // A persistent shot is announced to the gallery; otherwise only the bitmap is
                    // wanted, so the file is removed after decoding.
                    if (request.isPersistent()) {
                        photoStorage.scanFile(uri);
                    } else {
                        photoStorage.deleteFile(uri);
                    }
                } catch (IOException e) {
                    postResponse(PhotoActivityResponse
                            .forFailure(PhotoActivityRequestKind.TAKE, e));
                    // A temporary capture that cannot be decoded is removed, as on success.
                    if (!request.isPersistent()) {
                        photoStorage.deleteFile(uri);
                    }
                }
            } else {
                // The file was created before the camera launched, so on cancellation it is
                // deleted whether or not the shot was persistent.
                postResponse(PhotoActivityResponse
                        .forCancellation(PhotoActivityRequestKind.TAKE));
                photoStorage.deleteFile(uri);
            }
        });
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isReservedRequestCode(int requestCode) {
        return requestCode == REQUEST_CODE_PICK_PHOTO || requestCode == REQUEST_CODE_TAKE_PHOTO;
    }

    /**
     * Drops the response when no listener is set. The listener is read once, so a later
     * setResponseListener call cannot change who receives a response already on its way; off the
     * main thread it is posted there.
     */
    private void postResponse(@NonNull PhotoActivityResponse response) {
        PhotoActivityResponseListener localResponseListener = responseListener;
        if (localResponseListener != null) {
            if (isMainThread()) {
                localResponseListener.onResponse(response);
            } else {
                mainExecutor.execute(() -> localResponseListener.onResponse(response));
            }
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent intent) {
        // The newest pending request is removed on every call, even one with a foreign request
        // code. The casts below assume the newest request was started with the code now received;
        // with nothing pending the call does nothing.
        PhotoActivityRequest request = photoRequests.pollFirst();
        if (request == null) {
            return;
        }
        // Any other request code leaves the popped request discarded and sends no response.
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                handlePickPhotoResult((PickPhotoActivityRequest) request, resultCode, intent);
                break;
            case REQUEST_CODE_TAKE_PHOTO:
                handleTakePhotoResult((TakePhotoActivityRequest) request, resultCode);
                break;
        }
    }

    public void pickPhoto(@NonNull PickPhotoActivityRequestParams requestParams) {
        Objects.requireNonNull(requestParams, "requestParams");
        PickerPresentation pickerPresentation = requestParams.getPickerPresentation();
        Intent intent = intentResolver.createIntent(activity, pickerPresentation);
        // Recorded before launch, so the request is already queued when the result arrives.
        photoRequests.offerFirst(new PickPhotoActivityRequest(requestParams.getMaximumSize(),
                pickerPresentation));
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    public void restoreState(@NonNull Bundle in) {
        Objects.requireNonNull(in, "in");
        // A missing key means nothing was pending. saveState writes from head to tail and
        // offerLast appends in that order, so newest-first order comes back intact after any
        // entries already queued.
        Parcelable[] parcels = in.getParcelableArray(KEY_PHOTO_REQUESTS);
        if (parcels == null) {
            return;
        }
        for (Parcelable parcel : parcels) {
            photoRequests.offerLast((PhotoActivityRequest) parcel);
        }
    }

    /**
     * Saves the bitmap to the gallery as a new JPEG, on the caller's thread, and returns its uri.
     */
    @NonNull
    public Uri savePhoto(@NonNull SavePhotoRequestParams requestParams) throws IOException {
        Objects.requireNonNull(requestParams, "requestParams");
        Bitmap bitmap = requestParams.getBitmap();
        // The bitmap is compressed at quality 100 into memory first, so recycling it afterwards is
        // harmless; an IOException from saveFile reaches the caller and skips the scan.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // JPEG, because createFileName gives every photo a .jpg name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        if (requestParams.shouldRecycle()) {
            bitmap.recycle();
        }
        Uri uri = photoStorage.saveFile(outputStream.toByteArray());
        photoStorage.scanFile(uri);
        return uri;
    }

    public void saveState(@NonNull Bundle out) {
        Objects.requireNonNull(out, "out");
        // The key is written only when something is pending; restoreState reads its absence as an
        // empty deque.
        if (!photoRequests.isEmpty()) {
            out.putParcelableArray(KEY_PHOTO_REQUESTS,
                    photoRequests.toArray(new Parcelable[0]));
        }
    }

    public void setResponseListener(PhotoActivityResponseListener listener) {
        responseListener = listener;
    }

    public void takePhoto(@NonNull TakePhotoActivityRequestParams requestParams) {
        Objects.requireNonNull(requestParams, "requestParams");
        // File creation runs on the worker; launching the camera and recording the request go back
        // to the main thread. If the file cannot be created, a TAKE failure is reported and no
        // activity starts.
        backgroundExecutor.execute(() -> {
            try {
                Uri uri = photoStorage.createFile();
                mainExecutor.execute(() -> {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app gets the shareable form of the uri, while the stored request
                    // keeps the original uri for decoding, scanning and deletion.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            photoStorage.createShareableUri(uri));
                    photoRequests.offerFirst(new TakePhotoActivityRequest(
                            requestParams.getMaximumSize(),
                            uri,
                            requestParams.isPersistent()));
                    activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                });
            } catch (IOException e) {
                postResponse(PhotoActivityResponse.forFailure(PhotoActivityRequestKind.TAKE, e));
            }
        });
    }

}
