/*
 * Hosts one capture-or-browse photo fragment and passes it the photo Uri from the launching
 * intent. On a fresh start, onCreate reads the Uri and adds the fragment with that Uri as an
 * argument. The back key ends the screen as cancelled.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.resources.MessageCatalog;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.CaptureOrBrowsePhotoActivityFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * This Activity hosts CaptureOrBrowsePhotoActivityFragment, passing it the
 * photo Uri received with the launching intent.
 */
public class CaptureOrBrowsePhotoActivity extends BaseActivity {

    public Uri photoUri;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        /*
		 *  Setup Initial values
		 */
        MessageCatalog.getMessage(852);
        initializePreferences();
        //retrieve resultUri
        photoUri = (Uri) getIntent().getParcelableExtra("CapturedPhotoResultOrFilePathTag");

        // After recreation the fragment manager restores the fragment already added, so adding
        // another would put a duplicate in the container. photoUri is still re-read from the
        // intent first.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        // it'll always be capture fragment
        fragment = new CaptureOrBrowsePhotoActivityFragment();
        Bundle bundle = new Bundle();
        // Uses the same key as the intent extra; a missing extra gives a null Uri, which is passed
        // on as is.
        bundle.putParcelable("CapturedPhotoResultOrFilePathTag", photoUri);
        fragment.setArguments(bundle);
        String className = CaptureOrBrowsePhotoActivityFragment.TAG;
        ft.add(R.id.container, fragment, className);
        // Commit the transaction
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with RESULT_CANCELED, so the caller gets no photo, and returning
                // true skips the default back handling.
                setResult(RESULT_CANCELED);
                System.gc();
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
