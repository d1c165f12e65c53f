package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.common.AppUtils;
import d.m.a.j_2;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.ViewExchangeRateActivityFragment;

/**
 * Hosts ViewExchangeRateActivityFragment in R.id.container.
 */
public class ViewExchangeRateActivity extends BaseActivity
{
    /**
     * Adds the fragment under its TAG.
     */
    public final void showFragment() {
        j_2 fragmentManager = (j_2) k();
        d.m.a.a_2 fragmentTransaction = new d.m.a.a_2(fragmentManager);
        ViewExchangeRateActivityFragment fragment = new ViewExchangeRateActivityFragment();
        fragmentTransaction.h(R.id.container, fragment, ViewExchangeRateActivityFragment.TAG, 1);
        fragmentTransaction.b();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        AppUtils.getTransactionTypeName(9);
        initializePreferences();
        // Runs after setContentView so that R.id.container exists.
        showFragment();
    }

}
