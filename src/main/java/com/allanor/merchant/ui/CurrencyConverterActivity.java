package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.CurrencyConverterActivityFragment;

import d.m.a.j_2;

/**
 * Plain host for the currency converter fragment. All behaviour lives in that fragment, which is
 * placed in R.id.container on creation.
 */
public class CurrencyConverterActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        // place the fragment in the container
        j_2 fragmentManager = (j_2) k();
        d.m.a.a_2 transaction = new d.m.a.a_2(fragmentManager);
        transaction.h(R.id.container, new CurrencyConverterActivityFragment(), CurrencyConverterActivityFragment.TAG, 1);
        transaction.b();
    }
}
