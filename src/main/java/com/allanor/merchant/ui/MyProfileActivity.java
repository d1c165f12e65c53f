/*
 * Profile screen. onCreate sets the common fragment container layout, looks up a MessageCatalog
 * entry, calls initializePreferences(), then adds MyProfiletActivityFragment under its TAG.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.resources.MessageCatalog;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.MyProfiletActivityFragment;

/**
 * Hosts MyProfiletActivityFragment in the shared fragment container layout, after loading the
 * preferences through initializePreferences().
 */
public class MyProfileActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        MessageCatalog.getMessage(912);
        initializePreferences();
        MyProfiletActivityFragment fragment = new MyProfiletActivityFragment();
        // The add runs only on first creation; after recreation the fragment manager restores the
        // earlier fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null)
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, MyProfiletActivityFragment.TAG).commit();
    }
}
