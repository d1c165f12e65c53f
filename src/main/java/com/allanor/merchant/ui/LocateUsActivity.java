/*
 * Shows the locate-us screen: a toolbar titled from locate_us_txt with an Up arrow, and a
 * LocateUsActivityFragment placed in the container under its TAG.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.LocateUsActivityFragment;

public class LocateUsActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        Toolbar toolbar = findViewById(R.id.toolbar_);
        toolbar.setTitle(R.string.locate_us_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        //Apply ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Runs only on first creation; after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().
                    beginTransaction().
                    add(R.id.container, new LocateUsActivityFragment(), LocateUsActivityFragment.TAG)
                    .commit();
        }
    }
}
