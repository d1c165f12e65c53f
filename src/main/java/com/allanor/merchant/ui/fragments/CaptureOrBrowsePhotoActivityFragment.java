/*
 * photoUri is the one piece of state. It is seeded from saved state or the arguments, replaced by
 * each picked image, saved across recreation and returned when the use button is pressed. The
 * ImagePicker only gets its results because onActivityResult and onRequestPermissionsResult
 * forward them, so those overrides must keep calling it. A fresh fragment with no starting photo
 * opens the chooser as soon as its view exists, and an empty pick leaves the current photo in
 * place.
 */
package com.allanor.merchant.ui.fragments;

import app.image.ImagePickListener;
import app.image.ImagePicker;
import app.util.format.AmountFormatter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.allanor.merchant.R;

/**
 * Lets the user take a photo with the camera or pick one from the gallery, shows it, and hands
 * the chosen photo back to the caller of CaptureOrBrowsePhotoActivity. The photo travels as a Uri
 * under PHOTO_URI_KEY, both in the arguments (a photo to start from) and in the result intent.
 */
public class CaptureOrBrowsePhotoActivityFragment extends WalletAbstractFragment
        implements View.OnClickListener, ImagePickListener {

    public static final String TAG = CaptureOrBrowsePhotoActivityFragment.class.getName();
    /**
     * One key serves the arguments, the saved state and the result extra, so callers must read the
     * result under this same key.
     */
    public static final String PHOTO_URI_KEY = "CapturedPhotoResultOrFilePathTag";

    private ImageView photoPreview;
    private Button buttonUsePhoto;
    private ImagePicker imagePicker;
    private Uri photoUri;

    public CaptureOrBrowsePhotoActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker starts the chooser and its permission requests from this fragment, so their
        // results come back to onActivityResult and onRequestPermissionsResult below.
        imagePicker = new ImagePicker(getActivity(), this, this);
        // Saved state is checked first, so a photo picked before recreation wins over the one
        // passed in the arguments.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(PHOTO_URI_KEY);
        } else if (getArguments() != null) {
            photoUri = getArguments().getParcelable(PHOTO_URI_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture_or_browse_photo, container, false);
        photoPreview = (ImageView) view.findViewById(R.id.iv_photo_preview);
        Button buttonCapture = (Button) view.findViewById(R.id.btn_capture_or_browse);
        buttonUsePhoto = (Button) view.findViewById(R.id.btn_use_photo);
        buttonCapture.setOnClickListener(this);
        buttonUsePhoto.setOnClickListener(this);
        showPhoto();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing to show yet: go straight to the camera/gallery chooser.
        if (photoUri == null && savedInstanceState == null) {
            // The savedInstanceState check stops the chooser from opening again after a rotation.
            // There, photoUri may still be null when the user backed out of the first pick.
            imagePicker.pickImage(true);
        }
    }

    private void showPhoto() {
        if (photoUri != null) {
            // Clearing first makes the ImageView reload even when a new image was written to the
            // same Uri, which it would otherwise skip as unchanged.
            photoPreview.setImageURI(null);
            photoPreview.setImageURI(photoUri);
        }
        // The use button works only once a photo exists, so the returned extra is never a null
        // Uri.
        buttonUsePhoto.setEnabled(photoUri != null);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever isClickAllowed returns false.
        if (!AmountFormatter.isClickAllowed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_capture_or_browse) {
            imagePicker.pickImage(true);
        } else if (id == R.id.btn_use_photo) {
            Activity activity = getActivity();
            Intent result = new Intent();
            // Only the Uri is returned, not the image data, so the caller must read the image from
            // that Uri.
            result.putExtra(PHOTO_URI_KEY, photoUri);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    @Override
    public void onImagePicked(Uri uri) {
        // A null pick shows a toast and keeps the previous photo and the button state.
        if (uri == null) {
            Toast.makeText(getActivity(), "No image found", Toast.LENGTH_SHORT).show();
            return;
        }
        photoUri = uri;
        showPhoto();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(resultCode, requestCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.handlePermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is read back in onCreate, so the preview and the enabled state survive recreation.
        outState.putParcelable(PHOTO_URI_KEY, photoUri);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int which, int alertCode) {
    }
}
