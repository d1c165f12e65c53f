package com.allanor.merchant.ui.customers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.allanor.merchant.Journeys;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import app.common.AppUtils;

/** Camera and gallery answers to the app's image picker (Robolectric stands in for both apps). */
final class Photos {
    private Photos() {
    }

    /** A small real JPEG, as a camera or gallery app would hand back. */
    static byte[] jpeg() {
        try {
            BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            img.setRGB(5, 5, 0xff0000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps a photo slot and answers the picker's chooser: from the camera (the picture is written
     * where the picker asked the camera app to put it) or, fromGallery, with a picture's Uri.
     */
    static void pick(Activity host, View slot, boolean fromGallery) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        forgetStarted(host);
        Journeys.click(slot);
        ShadowActivity.IntentForResult chooser = next(host, Intent.ACTION_CHOOSER);
        File file = fromGallery ? new File(host.getFilesDir(), "gallery" + System.nanoTime() + ".jpg")
                : new File(AppUtils.getCameraImageUri(host).getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg());
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, fromGallery ? new Intent().setData(Uri.fromFile(file)) : null);
    }

    /** The next screen started for a result with this action or class name (others, e.g. the activation's dashboard, are skipped). */
    static ShadowActivity.IntentForResult next(Activity host, String actionOrClass) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            if (actionOrClass.equals(i.intent.getAction()) || i.intent.getComponent() != null && actionOrClass.equals(i.intent.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Drops the screens earlier steps left started, so the next one read is the screen's own. */
    static void forgetStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // nothing
        }
    }
}
