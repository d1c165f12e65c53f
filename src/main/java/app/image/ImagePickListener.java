package app.image;

import android.net.Uri;

/**
 * Told by ImagePicker about the picture the user picked or took. The uri is null when the camera
 * had no place to write its picture.
 */
public interface ImagePickListener {
    void onImagePicked(Uri uri);
}
