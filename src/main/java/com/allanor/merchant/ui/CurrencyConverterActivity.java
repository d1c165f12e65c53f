/*
 * Bare host for CurrencyConverterActivityFragment. It inflates the common fragment container
 * layout and adds the fragment only on first creation, so the fragment manager restores it after
 * recreation.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.CurrencyConverterActivityFragment;

import androidx.fragment.app.FragmentTransaction;

public class CurrencyConverterActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        // place the fragment in the container
        if (savedInstanceState == null) {
            // Skipped when savedInstanceState is non-null, because adding the restored fragment
            // again would duplicate it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, new CurrencyConverterActivityFragment(), CurrencyConverterActivityFragment.TAG);
            transaction.commit();
        }
    }
}
