/*
 * Drives ExampleActivity end to end under Robolectric, taking the photo path, maximum size and
 * storage mode from system properties. It picks the photo while the activity is recreated, then
 * takes a persistent photo by copying the same file's bytes into the camera's EXTRA_OUTPUT uri,
 * and finally saves the picked bitmap and prints the returned uri. Each step polls through
 * TestPhotos.await until a response or a started activity appears.
 */
package com.lanronia.firemonkey.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.core.content.FileProvider;

import com.lanronia.firemonkey.medialibrary.PhotoActivityResponse;
import com.lanronia.firemonkey.medialibrary.PickPhotoActivityRequestParams;
import com.lanronia.firemonkey.medialibrary.PickerPresentation;
import com.lanronia.firemonkey.medialibrary.SavePhotoRequestParams;
import com.lanronia.firemonkey.medialibrary.TestPhotos;
import com.lanronia.firemonkey.medialibrary.TakePhotoActivityRequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Runs ExampleActivity as a user would, with Robolectric playing the picker and camera apps:
 * mvn -B test -Dtest=ExampleRun -Dphoto=PATH [-Dlegacy=true] [-Dmax=WxH]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        File photo = new File(System.getProperty("photo", "photo.jpg"));
        // "WxH" is split on the letter x, so the default gives 1024 by 1024; a value with no x or
        // a non-numeric part fails while parsing.
        String[] max = System.getProperty("max", "1024x1024").split("x");
        Size maximumSize = new Size(Integer.parseInt(max[0]), Integer.parseInt(max[1]));
        // Boolean.getBoolean is true only for -Dlegacy=true, which switches the run to legacy
        // external storage.
        ShadowEnvironment.setIsExternalStorageLegacy(Boolean.getBoolean("legacy"));
        ActivityController<ExampleActivity> controller =
                Robolectric.buildActivity(ExampleActivity.class).setup();
        // A host app's manifest registers the FileProvider that legacy storage hands the camera.
        Robolectric.setupContentProvider(FileProvider.class,
                controller.get().getPackageName() + ".fileprovider");

        // The user picks a photo; the activity is recreated while the picker is open.
        controller.get().client.pickPhoto(PickPhotoActivityRequestParams.newBuilder()
                .setMaximumSize(maximumSize)
                .setPickerPresentation(PickerPresentation.PHOTO_PICKER)
                .build());
        // Read before recreation, because its request code is what must reach the restored client
        // afterwards.
        IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
        // recreate saves instance state and builds a new ExampleActivity, so the pick result below
        // goes to a client that knows the pick only through saveState and restoreState.
        controller.recreate();
        ExampleActivity activity = controller.get();
        shadowOf(activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        TestPhotos.await(() -> activity.lastResponse != null);
        PhotoActivityResponse picked = activity.lastResponse;
        // A cancelled or failed pick ends the run, since the save step needs the picked bitmap.
        if (picked.getBitmap() == null) {
            return;
        }

        // The user takes a persistent photo; the camera writes the same photo's bytes.
        activity.client.takePhoto(TakePhotoActivityRequestParams.newBuilder()
                .setMaximumSize(maximumSize)
                .setPersistent(true)
                .build());
        TestPhotos.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        // Plays the camera app, writing into the uri the client handed it in EXTRA_OUTPUT.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        // Cleared so the await below waits for the take response instead of seeing the pick.
        activity.lastResponse = null;
        // Null data is enough, as the photo is already in the file the camera was given.
        shadowOf(activity).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        TestPhotos.await(() -> activity.lastResponse != null);

        Uri saved = activity.client.savePhoto(SavePhotoRequestParams.newBuilder()
                .setBitmap(picked.getBitmap())
                .build());
        System.out.println("SAVE: " + saved);
    }
}
