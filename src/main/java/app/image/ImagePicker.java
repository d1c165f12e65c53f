package app.image;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allanor.merchant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;

/**
 * Lets the user pick a picture from a gallery app or take one with the camera, through one
 * chooser. The host forwards its onActivityResult and onRequestPermissionsResult calls to
 * handleActivityResult and handlePermissionsResult. When a fragment is given, the chooser and the
 * permission requests are started from it, so the results reach the fragment.
 */
public class ImagePicker {

    /** Same request code as AppUtils.openImagePicker. */
    public static final int PICK_IMAGE_REQUEST_CODE = 200;
    public static final int PERMISSION_REQUEST_CODE = 201;

    public final Activity activity;
    public final Fragment fragment;
    public final ImagePickListener listener;
    /** Copy of the last picked picture in the cache directory, set before onImagePicked runs. */
    public File imageFile;
    public boolean includeCamera;
    /** A picked picture that waits for the storage permission. */
    public Uri pendingUri;

    public ImagePicker(Activity activity, Fragment fragment, ImagePickListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /**
     * Opens the chooser. With includeCamera, a missing camera permission is asked for first; the
     * chooser then opens once the answer arrives, without the camera if it was refused.
     */
    public void pickImage(boolean includeCamera) {
        this.includeCamera = includeCamera;
        if (includeCamera && AppUtils.isCameraPermissionMissing(activity)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA});
            return;
        }
        startChooser();
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera app returns no data uri; its picture is in the output file given to it.
        boolean fromCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        Uri uri = fromCamera ? AppUtils.getCameraImageUri(activity) : data.getData();
        if (uri != null && AppUtils.isReadStoragePermissionMissing(activity, uri)) {
            pendingUri = uri;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            return;
        }
        deliver(uri);
    }

    public void handlePermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (pendingUri != null) {
            Uri uri = pendingUri;
            pendingUri = null;
            if (granted) {
                deliver(uri);
            }
        } else {
            startChooser();
        }
    }

    public void requestPermissions(String[] permissions) {
        if (fragment != null) {
            fragment.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /** Camera apps first (while the camera may be used), then the gallery apps, as in AppUtils. */
    public void startChooser() {
        PackageManager packageManager = activity.getPackageManager();
        List<Intent> intents = new ArrayList<>();
        if (includeCamera && !AppUtils.isCameraPermissionMissing(activity)) {
            Uri outputUri = AppUtils.getCameraImageUri(activity);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(captureIntent, 0)) {
                Intent cameraIntent = new Intent(captureIntent);
                cameraIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                cameraIntent.setPackage(resolveInfo.activityInfo.packageName);
                if (outputUri != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                }
                intents.add(cameraIntent);
            }
        }
        List<Intent> galleryIntents = AppUtils.queryImageIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
        intents.addAll(galleryIntents.isEmpty() ? AppUtils.queryImageIntents(packageManager, Intent.ACTION_PICK, false) : galleryIntents);
        Intent mainIntent = intents.isEmpty() ? new Intent() : intents.remove(intents.size() - 1);
        Intent chooser = Intent.createChooser(mainIntent, activity.getString(R.string.pick_image_intent_chooser_title));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        if (fragment != null) {
            fragment.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        } else {
            activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST_CODE);
        }
    }

    /** Copies the picture to imageFile, then tells the listener. A picture that can't be read is dropped. */
    public void deliver(Uri uri) {
        if (uri == null) {
            imageFile = null;
            listener.onImagePicked(null);
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_image");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("No stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            imageFile = null;
            return;
        }
        imageFile = file;
        listener.onImagePicked(uri);
    }
}
