/*
 * Hosts ViewExchangeRateActivityFragment in a plain container layout. onCreate sets the layout,
 * prepares preferences and adds the fragment only on a fresh start.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.common.AppUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ViewExchangeRateActivityFragment;

public class ViewExchangeRateActivity extends BaseActivity
{
    public final void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ViewExchangeRateActivityFragment fragment = new ViewExchangeRateActivityFragment();
        // Added under its TAG so the fragment can be found again by tag.
        fragmentTransaction.add(R.id.container, fragment, ViewExchangeRateActivityFragment.TAG);
        fragmentTransaction.commit();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        AppUtils.getTransactionTypeName(9);
        initializePreferences();
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) showFragment();
    }

}
