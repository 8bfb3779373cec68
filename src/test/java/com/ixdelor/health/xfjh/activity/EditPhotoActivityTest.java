/*
 * Drives the avatar-editing screen end to end against the test server. A logged-in user picks a
 * gallery image, the activity starts the crop screen, and a confirm click uploads the cropped file
 * and finishes with that file's URL. Robolectric runs neither the gallery nor the cropper, so the
 * test answers each started intent itself with receiveResult, and it writes the cropped PNG to the
 * activity's cropImagePath before it returns the crop result. The last check downloads the
 * returned URL and compares its bytes with that file, which shows the upload carried exactly the
 * cropped image.
 */
package com.ixdelor.health.xfjh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    @Rule
    public final ExternalResource server = TestServer.rule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills a 64 by 64 bitmap with one colour and saves it as PNG, so each file is a real image
     * that decodes; red for the picked image and green for the crop keep the two files different.
     */
    private static void writePng(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void albumPhotoIsCroppedCompressedUploadedAndItsUrlReturned() throws Exception {
        // The upload needs a logged-in user, and the returned URL is expected under files/U1001_,
        // the user id this login yields.
        TestServer.logIn("zhangsan", "123456");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent start = new Intent(app, EditPhotoActivity.class).putExtra("url", System.getProperty("xfjh.server") + "files/none.jpg");
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, start).setup().get();

        // Before a crop, the right toolbar button opens the photo-source dialog; after a crop its
        // text changes to the confirm label checked below, and the same click uploads.
        activity.findViewById(R.id.toolbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        writePng(picked, Color.RED);
        // Answers the gallery intent as the system picker would, with a file URI pointing to the
        // picked image.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The crop activity never runs here, so its output file has to exist before the crop
        // result arrives; without it the activity would have nothing to upload.
        writePng(new File(activity.cropImagePath), Color.GREEN);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.sure), ((TextView) activity.findViewById(R.id.toolbar_right)).getText().toString());

        activity.findViewById(R.id.toolbar_right).performClick();
        // The upload finishes asynchronously, so the test waits until the activity finishes itself
        // before it reads the result.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String minUrl = shadowOf(activity).getResultIntent().getStringExtra("minUrl");
        assertTrue(minUrl.startsWith(System.getProperty("xfjh.server") + "files/U1001_"));
        try (InputStream in = new URL(minUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(activity.cropImagePath).toPath()), readAll(in));
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, because a network stream can
     * hand over the body in several partial reads.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
