/*
 * Hosts the profile management fragment under a toolbar titled "Registration" and adds that
 * fragment only on first creation. Activity results are forwarded to that fragment. Both the Back
 * key and any toolbar item lead to a confirmation dialog before the screen closes.
 */
package com.allanor.merchant.ui;

import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.common.AppUtils;
import app.printreceipt.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ProfileManagementActivityFragment;

public class ProfileManagementActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        Toolbar toolbar_ = (Toolbar) findViewById(R.id.toolbar_);
        toolbar_.setTitle("Registration");
        toolbar_.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar_);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, ProfileManagementActivityFragment.newInstance(), ProfileManagementActivityFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Actvitiy requestCode = "+requestCode);
        // Results are passed to every attached fragment of this type, because the fragment does
        // not receive results for requests that the activity started.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileManagementActivityFragment) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back only shows the dialog; the screen stays open unless the positive button is chosen.
        AppUtils.showAlertWithTwoButtons(this, "", "Are you sure you want to exit",
                "Exit", "No", new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        dialog.dismiss();
                        if (view.getId() == R.id.positive_btn) {
                            // This calls the base class's onBackPressed directly, because calling
                            // this class's override would open the dialog again instead of
                            // leaving.
                            ProfileManagementActivity.super.onBackPressed();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Every menu item, not only Up, goes through the exit confirmation.
       onBackPressed();
       return false;
    }
}
