/*
 * Exercises the pick flow of PhotoActivityClient on a Robolectric activity, delivering picker
 * results straight to handleResult instead of through onActivityResult. Each test starts a pick,
 * reads the started intent back from the shadow activity, and collects responses through
 * TestPhotos.listen and awaitResponse. The cases cover a fitted success, a cancellation, an OK
 * result with no uri, an unreadable uri, and pending requests carried through a parcelled Bundle
 * into a new client.
 */
package com.lanronia.firemonkey.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, client and
     * response list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Not final, because pendingRequestsSurviveRecreation swaps in a new client and response list
     * partway through.
     */
    private PhotoActivityClient client = new PhotoActivityClient(activity);
    private List<PhotoActivityResponse> responses = TestPhotos.listen(client);

    private IntentForResult pickPhoto() {
        client.pickPhoto(PickPhotoActivityRequestParams.newBuilder()
                .setMaximumSize(new Size(100, 100))
                .setPickerPresentation(PickerPresentation.PHOTO_PICKER)
                .build());
        // Read without waiting, unlike a capture, so the pick intent must already be started when
        // pickPhoto returns.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Each call writes a new 640x480 JPEG, so the 100x100 limit forces a scale down to 100x75.
     */
    private Intent pickerResult() throws IOException {
        File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        Files.write(file.toPath(), TestPhotos.jpeg(640, 480));
        return new Intent().setData(Uri.fromFile(file));
    }

    @Test
    public void pickedPhotoIsDecodedToFitTheMaximumSize() throws Exception {
        IntentForResult started = pickPhoto();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, started.intent.getAction());
        // The started code must lie in the client's reserved range while an ordinary host code
        // such as 1 must not, which is what lets a host route results.
        assertTrue(PhotoActivityClient.isReservedRequestCode(started.requestCode));
        assertFalse(PhotoActivityClient.isReservedRequestCode(1));

        client.handleResult(started.requestCode, Activity.RESULT_OK, pickerResult());
        PhotoActivityResponse response = TestPhotos.awaitResponse(responses);
        TestPhotos.assertFitted(response, PhotoActivityRequestKind.PICK);
    }

    @Test
    public void cancelledAndUnreadablePicks() throws Exception {
        int requestCode = pickPhoto().requestCode;
        client.handleResult(requestCode, Activity.RESULT_CANCELED, null);
        PhotoActivityResponse cancelled = TestPhotos.awaitResponse(responses);
        assertEquals(PhotoActivityRequestKind.PICK, cancelled.getKind());
        assertTrue(cancelled.isCancelled());

        pickPhoto();
        // An OK result whose Intent has no data carries no uri, so it ends as a cancellation
        // rather than a failure.
        client.handleResult(requestCode, Activity.RESULT_OK, new Intent());
        assertTrue(TestPhotos.awaitResponse(responses).isCancelled());

        pickPhoto();
        Uri missing = Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"));
        // The uri of a file that does not exist parses fine but fails in decoding, giving a PICK
        // failure with an exception.
        client.handleResult(requestCode, Activity.RESULT_OK, new Intent().setData(missing));
        PhotoActivityResponse failed = TestPhotos.awaitResponse(responses);
        assertEquals(PhotoActivityRequestKind.PICK, failed.getKind());
        assertNotNull(failed.getException());
    }

    @Test
    public void pendingRequestsSurviveRecreation() throws Exception {
        client.takePhoto(TakePhotoActivityRequestParams.newBuilder()
                .setMaximumSize(new Size(100, 100))
                .build());
        // The capture is awaited first, so both a take and a pick are pending when the state is
        // saved.
        TestPhotos.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult take = shadowOf(activity).getNextStartedActivityForResult();
        int pickRequestCode = pickPhoto().requestCode;

        // The saved state goes through a real Parcel, as it does when Android destroys the
        // activity.
        Bundle out = new Bundle();
        client.saveState(out);
        // Going through a Parcel forces both request classes through writeToParcel and their
        // CREATORs; a Bundle used directly would still hold the live objects.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(out);
        parcel.setDataPosition(0);
        // Gives the Bundle a class loader that can find the library's request classes when they
        // are unparcelled.
        Bundle in = parcel.readBundle(PhotoActivityClient.class.getClassLoader());
        parcel.recycle();

        // A new activity and client model the recreated host; only restoreState links them to the
        // earlier requests.
        client = new PhotoActivityClient(Robolectric.buildActivity(Activity.class).setup().get());
        responses = TestPhotos.listen(client);
        client.restoreState(in);

        client.handleResult(pickRequestCode, Activity.RESULT_OK, pickerResult());
        PhotoActivityResponse picked = TestPhotos.awaitResponse(responses);
        assertEquals(PhotoActivityRequestKind.PICK, picked.getKind());
        // Width 100 shows the restored pick kept its 100x100 maximum size through the Parcel.
        assertEquals(100, picked.getBitmap().getWidth());

        client.handleResult(take.requestCode, Activity.RESULT_CANCELED, null);
        PhotoActivityResponse taken = TestPhotos.awaitResponse(responses);
        assertEquals(PhotoActivityRequestKind.TAKE, taken.getKind());
        assertTrue(taken.isCancelled());
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Polled, since the cancelled capture's output file is expected to disappear even after
        // recreation, and not necessarily before the response.
        TestPhotos.await(() -> !TestPhotos.exists(activity, output));
    }
}
