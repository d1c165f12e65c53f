/*
 * Drawer toggle that records in default shared preferences that the navigation drawer has been
 * opened once, and asks the host activity to rebuild its options menu whenever the drawer opens or
 * closes.
 */
package app.printreceipt.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allanor.merchant.ui.NavigationDrawerFragment;

public class NavigationDrawerToggle extends ActionBarDrawerToggle
{
	public final NavigationDrawerFragment fragment;

	public NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes)
	{
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		super.onDrawerOpened(drawerView);

		// The base class still runs, but the rest is skipped when the fragment is not attached,
		// because that work needs the fragment's activity.
		if (!fragment.isAdded())
		{
			return;
		}

		NavigationDrawerFragment drawerFragment = fragment;
		// Only the first open writes navigation_drawer_learned as true; later opens find the flag
		// already set on the fragment.
		if (!drawerFragment.userLearnedDrawer)
		{
			drawerFragment.userLearnedDrawer = true;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(drawerFragment.getActivity());
			sp.edit().putBoolean("navigation_drawer_learned", true).apply();
		}

		// Asks the activity to rebuild its options menu for the new drawer state.
		fragment.getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		super.onDrawerClosed(drawerView);

		if (!fragment.isAdded())
		{
			return;
		}

		fragment.getActivity().invalidateOptionsMenu();
	}
}
