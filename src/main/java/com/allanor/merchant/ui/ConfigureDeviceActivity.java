package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ConfigureDeviceAcivityFragment;

import d.m.a.j_2;

/**
 * Hosts the device pairing screen. The toolbar title is fixed text here, not a catalog message.
 */
public class ConfigureDeviceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
        toolbar.setTitle("Pair Device");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        u(toolbar);

        d.a.c.a_2 actionBar = q();
        if (actionBar != null) {
            actionBar.m(true);
        }

        // The session is flagged active before the pairing fragment is placed.
        setSessionActive(true);

        // place the fragment in the container
        j_2 fragmentManager = (j_2) k();
        d.m.a.a_2 transaction = new d.m.a.a_2(fragmentManager);
        transaction.h(R.id.container, new ConfigureDeviceAcivityFragment(), ConfigureDeviceAcivityFragment.TAG, 1);
        transaction.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as a back press. The event still falls through to the
        // superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
