/*
 * Shows the about screen: it inflates the activity_account_list layout for its toolbar and
 * container, titles the toolbar, enables the up arrow and places an AboutUsFragment in the
 * container.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.AboutUsFragment;

public class AboutUsActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
		toolbar.setTitle(getString(R.string.about_txt));
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		// The up arrow is enabled only when setSupportActionBar produced an action bar.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			com.allanor.merchant.ui.fragments.AboutUsFragment aboutUsFragment = new com.allanor.merchant.ui.fragments.AboutUsFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.container, aboutUsFragment,
					AboutUsFragment.TAG);
			fragmentTransaction.commit();
		}
	}
}
