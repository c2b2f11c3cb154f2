/*
 * Builds a solid red JPEG to hand over as the photo and records the client's responses in a list
 * filled by a main-thread listener. awaitResponse runs await until that list is non-empty, then
 * takes the oldest entry, so responses come out in arrival order. exists and assertFitted check
 * what a request left behind.
 */
package com.lanronia.firemonkey.medialibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: a JPEG to hand over as the picked or taken photo, and waiting for the client's
 * background executor while the main looper runs.
 */
public final class TestPhotos {

    private TestPhotos() {
    }

    /**
     * A success of that kind whose bitmap is the 640x480 test photo fitted into 100x100.
     */
    static void assertFitted(PhotoActivityResponse response, PhotoActivityRequestKind kind) {
        assertEquals(kind, response.getKind());
        Bitmap bitmap = response.getBitmap();
        assertNotNull(bitmap);
        // Scaling by 100/640 keeps the aspect ratio, so 640x480 becomes 100x75, with width as the
        // binding side.
        assertEquals(100, bitmap.getWidth());
        assertEquals(75, bitmap.getHeight());
    }

    /**
     * Robolectric's clock moves with the wait, as a device's uptime would, so photo file names
     * made at different times differ.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 1000 rounds, each idling the main looper by 10 ms of virtual time and
        // sleeping 10 ms of real time, so the wait gives up after about 10 s on either clock.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs any callbacks posted to the main looper, such as listener
            // deliveries, before the condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets the background executor's thread make progress, since idling
            // only runs the main looper.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static PhotoActivityResponse awaitResponse(List<PhotoActivityResponse> responses)
            throws InterruptedException {
        await(() -> !responses.isEmpty());
        return responses.remove(0);
    }

    /**
     * Whether the photo behind a camera's output uri still exists: a MediaStore entry on scoped
     * storage, and the file that the FileProvider uri names on legacy storage.
     */
    static boolean exists(Context context, Uri output) {
        if (!MediaStore.AUTHORITY.equals(output.getAuthority())) {
            // Reads the uri path as a file path, which holds for the absolute-path uris that the
            // stub FileProvider builds.
            return new File(output.getPath()).exists();
        }
        try (Cursor cursor = context.getContentResolver().query(output, null, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }

    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Records the responses, each of which must arrive on the main thread.
     */
    static List<PhotoActivityResponse> listen(PhotoActivityClient client) {
        List<PhotoActivityResponse> responses = new ArrayList<>();
        client.setResponseListener(response -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            responses.add(response);
        });
        return responses;
    }
}
