/*
 * Tests CaptureOrBrowsePhotoActivity from chooser to result. With camera and storage permissions
 * granted, the screen opens a chooser, which the test answers with a JPEG in app storage passed as
 * a file Uri. Pressing use-photo must then return that Uri. Native graphics mode lets the screen
 * really decode and show the file.
 */
package com.allanor.merchant.ui.customers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.ui.CaptureOrBrowsePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Native graphics: the screen shows the picked photo from its Uri (ImageDecoder). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CaptureOrBrowsePhotoActivityTest {

    @Test
    public void opensChooserShowsPickedPhotoAndReturnsIt() throws Exception {
        // Granted before the screen is created, so its start-up finds both permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CaptureOrBrowsePhotoActivity screen = Robolectric.buildActivity(CaptureOrBrowsePhotoActivity.class).setup().get();
        Intent chooser = Photos.next(screen, Intent.ACTION_CHOOSER).intent;
        File photo = new File(screen.getFilesDir(), "browsed.jpg");
        // A real JPEG is written because the screen decodes the file to show it.
        Files.write(photo.toPath(), Photos.jpeg());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Journeys.click(screen.findViewById(R.id.btn_use_photo));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent must carry the same Uri under this extra key.
        assertEquals(Uri.fromFile(photo), shadowOf(screen).getResultIntent().getParcelableExtra("CapturedPhotoResultOrFilePathTag"));
    }
}
