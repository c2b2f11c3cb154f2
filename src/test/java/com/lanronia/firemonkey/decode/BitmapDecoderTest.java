/*
 * Checks BitmapDecoder against real files written to the cache directory. A 640x480 JPEG must
 * shrink to fit a 100x100 box with its aspect ratio kept and stay unchanged under a larger box,
 * while a missing file and a text file must both raise IOException.
 */
package com.lanronia.firemonkey.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import com.lanronia.firemonkey.medialibrary.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapDecoderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A file uri is opened by the application's ContentResolver just as a picked uri would be.
     */
    private Bitmap decode(File file, int maximumWidth, int maximumHeight) throws IOException {
        return BitmapDecoder.decode(BitmapDecodeRequest.create(Uri.fromFile(file),
                BitmapDecodeRequestParams.newBuilder(context)
                        .setMaximumSize(new Size(maximumWidth, maximumHeight))
                        .build()));
    }

    private File write(byte[] data) throws IOException {
        File file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void fitsWithinTheMaximumSizeAndNeverEnlarges() throws IOException {
        File file = write(TestPhotos.jpeg(640, 480));

        // 640x480 scaled by 100/640 gives 100x75; the width is the limiting side.
        Bitmap fitted = decode(file, 100, 100);
        assertEquals(100, fitted.getWidth());
        assertEquals(75, fitted.getHeight());

        // Both ratios exceed 1, so the scale is capped at 1 and the size is kept.
        Bitmap kept = decode(file, 1000, 1000);
        assertEquals(640, kept.getWidth());
        assertEquals(480, kept.getHeight());
    }

    @Test
    public void missingFileAndNonImageThrow() throws IOException {
        File missing = new File(context.getCacheDir(), "missing.jpg");
        // The missing file fails when its stream is opened; the text file opens but yields no
        // dimensions. Both paths end in IOException.
        assertThrows(IOException.class, () -> decode(missing, 100, 100));
        File text = write("not an image".getBytes());
        assertThrows(IOException.class, () -> decode(text, 100, 100));
    }
}
