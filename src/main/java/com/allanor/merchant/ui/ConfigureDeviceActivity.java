/*
 * Hosts the device-pairing screen. It sets up a toolbar titled "Pair Device" with an up arrow,
 * marks the session active through the base class, and adds ConfigureDeviceAcivityFragment to the
 * container on first creation; the up arrow is routed to the back handler.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfigureDeviceAcivityFragment;

public class ConfigureDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the account-list layout, which must contain R.id.toolbar_; without it
        // findViewById returns null and the setTitle call below throws.
        setContentView(R.layout.activity_account_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
        toolbar.setTitle("Pair Device");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setSessionActive(true);

        // place the fragment in the container
        if (savedInstanceState == null) {
            // The fragment is added only on first creation. After a recreation the fragment
            // manager restores it under its TAG, so adding it again would stack a duplicate.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new ConfigureDeviceAcivityFragment(), ConfigureDeviceAcivityFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, but the call still falls through to the superclass,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
