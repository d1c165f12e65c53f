/*
 * Builds the side drawer's content: a QR image of the agent's code that can be tapped to enlarge,
 * the mobile number, agent code and name, an expandable menu, and links to privacy, terms and
 * About. onAttach takes the host activity as NavigationDrawerCallbacks, and onDetach clears it.
 * Menu clicks close the drawer and report a section number to that callback. The checked group
 * position lives in currentSelectedPosition, which onSaveInstanceState stores and onCreate
 * restores under the same key. closeDrawer and isDrawerOpen do nothing while drawerLayout is null.
 */
package com.allanor.merchant.ui;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.common.AppUtils;
import app.resources.MessageCatalog;
import app.ui.adapter.NavigationDrawerAdapter;
import app.ui.transaction.ExpandableItemsHolder;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.ui.fragments.MyProfiletActivityFragment;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.QrModel;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {
    /**
     * Host activity as set in onAttach; null before attach, after onDetach, or when the context is
     * not an Activity, so each click handler checks it before use.
     */
    public NavigationDrawerCallbacks drawerCallbacks;

    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    public ExpandableListView drawerListView;
    public View fragmentContainerView;
    /**
     * Group position shown as checked in the list; group clicks set it to the clicked group and
     * child clicks set it to 1.
     */
    public int currentSelectedPosition = 0;
    /**
     * Read from default shared preferences in onCreate, false when the key is absent.
     */
    public boolean userLearnedDrawer;
    /**
     * Built once in onCreateView and reused by the enlarge dialog, so tapping the QR does not
     * encode it again.
     */
    public Bitmap qrBitmap = null;
    /** The BaseActivity section each menu group sends, by group position. */
    public int[] sections;

    public NavigationDrawerFragment() {
    }

    /**
     * Closes with animation; does nothing until drawerLayout is set, so the click handlers can
     * call it safely either way.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView, true);
        }

    }

    /**
     * Assumes the host is an AppCompatActivity with a support action bar; it shows the home/up
     * affordance but hides both the home icon and the title.
     */
    public void setUpActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the change lets the toggle update its indicator for the new configuration;
        // drawerToggle must be set by then.
        ActionBarDrawerToggle currentActionBarDrawerToggle = drawerToggle;
        currentActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The action bar is set up only when a drawer layout is attached.
        if (drawerLayout != null) {
            if (isDrawerOpen()) {
                setUpActionBar();
            } else {
                setUpActionBar();
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the drawer, fills the header and QR from Application and EotWalletApplication,
     * builds the menu for the current application type, and wires every click handler before
     * returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ImageView qrImageView = (ImageView) view.findViewById(R.id.iv_my_qr);
        TextView mobileNumber = (TextView) view.findViewById(R.id.tv_mobile_number);

        TextView agentCode = (TextView) view.findViewById(R.id.tv_agent_code);

        Application app = Application.getInstance();

        String code = EotWalletApplication.instance.getAgentCode();

        // The QR payload is this model as JSON: the ISD code as a string in code, the agent code
        // in mobile, and patch "2".
        QrModel qrModel = new QrModel();
        qrModel.setCode(app.getCoustomerCountryIsdCode() + "");
        qrModel.setMobile(code);
        int qr_code_app = EotWalletApplication.qrCodeApp;
        qrModel.setPatch("2");

        String mobileNo = app.getCustomerMobileNo();
        // A non-empty number gets a leading zero if it lacks one, so "712345678" is shown as
        // "0712345678"; an empty or missing number becomes null and the TextView shows nothing.
        if (!TextUtils.isEmpty(mobileNo)) {
            if (!mobileNo.startsWith("0")) {
                mobileNo = "0" + mobileNo;
            }
        } else {
            mobileNo = null;
        }

        mobileNumber.setText(mobileNo);
        agentCode.setText(code);

        String text = new Gson().toJson(qrModel);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();

        // Rethrowing as unchecked makes onCreateView fail rather than show an empty QR.
        try {
            // An 800x800 QR image of the JSON text. Any failure is rethrown unchecked, so
            // onCreateView fails instead of showing an empty QR.
            qrBitmap = MyProfiletActivityFragment.toBitmap(qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, 800, 800), Color.BLACK);
        } catch (WriterException e) {
            throw new IllegalStateException("Failed to create QR image from text due to underlying exception", e);
        }

        qrImageView.setImageBitmap(qrBitmap);

        // Tapping the QR shows the same bitmap in a full-size dialog with a transparent
        // background, then closes the drawer behind it.
        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog d = new Dialog(getActivity(), R.style.QrDialog);
                d.requestWindowFeature(1);
                if (d.getWindow() != null) {
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                ImageView image_view = new ImageView(getActivity());
                image_view.setImageBitmap(qrBitmap);
                d.addContentView(image_view, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                d.show();
                closeDrawer();
            }
        });
        TextView customerName = (TextView) view.findViewById(R.id.profile_name);
        drawerListView = (ExpandableListView) view.findViewById(R.id.drawer_list_view);


        ExpandableItemsHolder mainItemHolder = new ExpandableItemsHolder();
        // The fingerprint preference decides which catalog message is fetched: 901 when enabled,
        // 898 otherwise.
        boolean shouldHandleFingerPrint = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(
                "use_fingerprint_to_authenticate_login", false);
        MessageCatalog.getMessage(825);
        MessageCatalog.getMessage(145);
        MessageCatalog.getMessage(!shouldHandleFingerPrint ? 898 : 901);
        MessageCatalog.getMessage(817);

        String[] menuItems;
        // Type 0 gets two groups. Each group sends the section BaseActivity handles for it (21 is
        // sign out for type 0 and device setup for the other types).
        if (Application.getInstance().getApplicationType() == 0) {
            menuItems = new String[]{"Sync Profile", "Sign out"};
            sections = new int[]{0, 21};
        } else {
            menuItems = new String[]{"Sync Profile", "HelpDesk", "Device Setup", "Service Charges", "Sign out"};
            // Group positions map to sections by index; clicking "Service Charges" at position 3
            // reports section 11.
            sections = new int[]{0, 1, 21, 11, 2};
        }
        // Both TypedArrays are recycled once the loop below has read them.
        TypedArray fingerprintMenuIcons = getResources().obtainTypedArray(R.array.app_navigation_menu_icons_with_fingerprint);

        TypedArray menuIcons = getResources().obtainTypedArray(R.array.app_navigation_menu_icons);


        ArrayList<ExpandableItemsHolder.ItemEntry> list = new ArrayList<ExpandableItemsHolder.ItemEntry>();

        // One entry per label, with the icon at the same index in the icon array, or 0 if none is
        // there. With type 0, "Sign out" takes the icon at index 1.
        for (int i = 0; i < menuItems.length; i++) {
            // ItemEntry is an inner class, so each entry is created through the holder it belongs
            // to.
            ExpandableItemsHolder.ItemEntry dataEntry = mainItemHolder.new ItemEntry();

            // First set the name of the top-level parent group
            dataEntry.label = menuItems[i];
            dataEntry.iconRes = menuIcons.getResourceId(i, 0);

            list.add(dataEntry);
        }

        mainItemHolder.items = list;

        fingerprintMenuIcons.recycle();

        menuIcons.recycle();

        drawerListView.setAdapter(new NavigationDrawerAdapter(getActivity(), mainItemHolder));
        // Restores the checked row, which can come from saved state.
        drawerListView.setItemChecked(currentSelectedPosition, true);
        drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long l) {

                // A click on any group other than 1 collapses group 1, so a child list opened
                // there does not stay open.
                if (position != 1) {
                    if (drawerListView.isGroupExpanded(1)) {
                        drawerListView.collapseGroup(1);
                    }
                }
                currentSelectedPosition = position;
                if (drawerListView != null) {
                    drawerListView.setItemChecked(currentSelectedPosition, true);
                }
                closeDrawer();
                NavigationDrawerCallbacks callbacks = drawerCallbacks;
                if (callbacks != null) {
                    // Reports the section for the group and -1 as the child index; returning true
                    // consumes the click, so the list does not expand or collapse the group on its
                    // own.
                    callbacks.onNavigationDrawerItemSelected(sections[position], -1);
                }
                return true;
            }
        });


        drawerListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int position1, int position2, long l) {
                // A child click collapses its parent, marks group 1 as checked whatever the parent
                // was, and reports section 1 with the child index.
                drawerListView.collapseGroup(position1);

                currentSelectedPosition = 1;

                if (drawerListView != null) {
                    drawerListView.setItemChecked(1, true);
                }
                closeDrawer();
                NavigationDrawerCallbacks callbacks = drawerCallbacks;
                if (callbacks != null) {
                    callbacks.onNavigationDrawerItemSelected(1, position2);
                }
                return false;
            }
        });
        TextView privacyPolicyTextView = (TextView) view.findViewById(R.id.tv_privacy_policy);
        TextView tv_terms_condition = (TextView) view.findViewById(R.id.tv_terms_condition);
        // Privacy and terms links open view intents built from URLs held in string resources.
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppUtils.buildViewIntent(getString(R.string.privacy_policy_url)));
            }
        });
        tv_terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppUtils.buildViewIntent(getString(R.string.terms_conditions_url)));
            }
        });
        // A null indicator hides the expand arrow on every group.
        drawerListView.setGroupIndicator(null);
        customerName.setText(Application.getInstance().getCustomerName());


        /*Text View for AboutUs*/


        TextView about_us_tv = (TextView) view.findViewById(R.id.about_us_textview);
        about_us_tv.setText(MessageCatalog.getMessage(146));
        about_us_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer closes before About opens, so it is not left open on return.
                closeDrawer();
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        TextView appVersion = (TextView) view.findViewById(R.id.app_version_tv);
        appVersion.setText(EotWalletApplication.getAppVersion());
        return view;
    }

    public boolean isDrawerOpen() {
        // False when there is no drawer layout.
        return (drawerLayout != null) && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context gives null, and casting null succeeds, so drawerCallbacks ends up
        // null rather than throwing.
        Activity activity = (context instanceof Activity ? (Activity) context : null);
        try {
            drawerCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position key must match the one in onSaveInstanceState for the selection to survive
        // recreation.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback stops later clicks from reaching an activity that is no longer
        // attached.
        drawerCallbacks = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    /**
     * The first argument is the section number; the second is the child index within group 1, or
     * -1 for a group click.
     */
    public static interface NavigationDrawerCallbacks {
        public abstract void onNavigationDrawerItemSelected(int i, int j);
    }
}
