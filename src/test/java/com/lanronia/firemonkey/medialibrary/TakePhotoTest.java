/*
 * Exercises the capture flow of PhotoActivityClient by playing the camera app: each capture waits
 * for the ACTION_IMAGE_CAPTURE intent, writes a 640x480 JPEG to its EXTRA_OUTPUT uri and answers
 * through handleResult. start must run first in every test, since it picks the storage mode and
 * builds the activity, FileProvider and client. The tests check the fitted bitmap, removal of a
 * non-persistent file after success, cancellation or decode failure, keeping and scanning a
 * persistent file, and a FileNotCreatedException when the output entry cannot be made.
 */
package com.lanronia.firemonkey.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    /**
     * Null until start runs; every test calls start before anything else.
     */
    private Activity activity;
    private PhotoActivityClient client;
    private List<PhotoActivityResponse> responses;

    private void start(boolean legacy) {
        // Set first, so the activity and client built below see the chosen storage mode.
        ShadowEnvironment.setIsExternalStorageLegacy(legacy);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as a host app's manifest would, so the camera can write the legacy file.
        Robolectric.setupContentProvider(FileProvider.class,
                activity.getPackageName() + ".fileprovider");
        client = new PhotoActivityClient(activity);
        responses = TestPhotos.listen(client);
    }

    /**
     * Starts a capture and plays the camera app: it writes a 640x480 JPEG into EXTRA_OUTPUT.
     */
    private IntentForResult capture(boolean persistent) throws Exception {
        client.takePhoto(TakePhotoActivityRequestParams.newBuilder()
                .setMaximumSize(new Size(100, 100))
                .setPersistent(persistent)
                .build());
        // The intent is read only once it appears, so the test does not assume takePhoto starts
        // the camera before returning.
        TestPhotos.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The uri is taken from the intent itself, as a camera app would receive it.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output(started))) {
            out.write(TestPhotos.jpeg(640, 480));
        }
        return started;
    }

    private static Uri output(IntentForResult started) {
        return started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
    }

    private void assertTakenPhotoIsDecodedAndDeleted() throws Exception {
        IntentForResult started = capture(false);
        // Null data, since the camera reports success without returning the image; the photo is
        // already in the output file.
        client.handleResult(started.requestCode, Activity.RESULT_OK, null);
        PhotoActivityResponse response = TestPhotos.awaitResponse(responses);
        TestPhotos.assertFitted(response, PhotoActivityRequestKind.TAKE);
        // Polled, so the file may be removed after the response is delivered.
        TestPhotos.await(() -> !TestPhotos.exists(activity, output(started)));
    }

    @Test
    public void takenPhotoIsDecodedAndDeletedOnScopedStorage() throws Exception {
        start(false);
        assertTakenPhotoIsDecodedAndDeleted();
    }

    @Test
    public void takenPhotoIsDecodedAndDeletedOnLegacyStorage() throws Exception {
        start(true);
        assertTakenPhotoIsDecodedAndDeleted();
    }

    @Test
    public void cancelledCaptureIsDeleted() throws Exception {
        // These cases run on legacy storage, where the output is a file whose path can be checked
        // directly.
        start(true);
        IntentForResult started = capture(false);
        client.handleResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(TestPhotos.awaitResponse(responses).isCancelled());
        TestPhotos.await(() -> !TestPhotos.exists(activity, output(started)));
    }

    @Test
    public void captureThatFailsToDecodeIsDeleted() throws Exception {
        start(true);
        IntentForResult started = capture(false);
        // Overwrites the JPEG that capture wrote, so the file exists but holds no image and
        // decoding must fail.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output(started))) {
            out.write("not a photo".getBytes());
        }
        client.handleResult(started.requestCode, Activity.RESULT_OK, null);
        // A decode failure arrives as the response's exception rather than being thrown, and the
        // file is still removed.
        assertNotNull(TestPhotos.awaitResponse(responses).getException());
        TestPhotos.await(() -> !TestPhotos.exists(activity, output(started)));
    }

    @Test
    public void persistentCaptureIsKeptAndScanned() throws Exception {
        start(true);
        IntentForResult started = capture(true);
        client.handleResult(started.requestCode, Activity.RESULT_OK, null);
        assertNotNull(TestPhotos.awaitResponse(responses).getBitmap());
        // On legacy storage the output uri's path is the same path the media scanner records.
        String path = output(started).getPath();
        // Polled, since the scan need not happen before the response arrives.
        TestPhotos.await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // A persistent capture leaves its file in place after decoding.
        assertTrue(new File(path).exists());
    }

    @Test
    public void fileThatCannotBeCreatedGivesTakeFailure() throws Exception {
        start(false);
        // The FileProvider stand-in inserts nothing, so MediaStore refuses the new entry.
        Robolectric.setupContentProvider(FileProvider.class, MediaStore.AUTHORITY);
        client.takePhoto(TakePhotoActivityRequestParams.newBuilder()
                .setMaximumSize(new Size(100, 100))
                .build());
        // No result is delivered here: the failure comes from takePhoto alone, before any camera
        // is started.
        PhotoActivityResponse response = TestPhotos.awaitResponse(responses);
        assertEquals(PhotoActivityRequestKind.TAKE, response.getKind());
        assertTrue(response.getException() instanceof FileNotCreatedException);
        // Null confirms the camera was never started once the file could not be created.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
