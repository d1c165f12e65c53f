/*
 * Builds a two-column grid of service tiles whose contents depend on the application type reported
 * by the Application singleton, and turns a tap on a tile into an activity launch. onCreateView
 * reads the singleton into a field and picks one of three layouts by type. onViewCreated then
 * fills the RecyclerView from getWalletOptions using the same type. Taps come back through
 * onOptionClicked, which matches the tile's display text against catalog messages and builds an
 * Intent, usually carrying an integer under WalletConstants.TAG_WALLET_CONSTANTS. Of the result
 * callbacks, only updateApplication has a body: it forwards to doUpdateApplicationProcess.
 */
package com.allanor.merchant.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.CurrencyConverterActivity;
import com.allanor.merchant.ui.LocateUsActivity;
import com.allanor.merchant.ui.ViewExchangeRateActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.ArrayList;

import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.ui.adapter.WalletOptionAdapter;
import app.ui.transaction.ListItemData;

/**
 * Passing this fragment to WalletOptionAdapter makes onOptionClicked the tap handler for every
 * tile in the grid.
 */
public class DashboardAdvanceServicesGridViewFragment extends WalletAbstractFragment implements ResultCallback, WalletOptionAdapter.WalletOptionListener {


    public static final String TAG = DashboardAdvanceServicesGridViewFragment.class.getName();
    /**
     * Set in onCreateView and reused by onViewCreated and onOptionClicked, so all three see the
     * same type value for one view.
     */
    private Application application;

    public DashboardAdvanceServicesGridViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Switches on AppCompat's loading of vector drawables from resources, a process-wide
        // setting, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Keeps this instance across configuration changes, so the application field survives
        // while the view is rebuilt.
        setRetainInstance(true);
        application = Application.getInstance();
        // Stays null when the singleton is missing or the type is not 0, 1 or 2. A null view
        // leaves the fragment without a view, and onViewCreated is then not called.
        View view = null;
        if (application != null) {
            // application type: 1 = sole merchant, 0 = customer, 2 = merchant
            if (application.getApplicationType() == 1)
                view = inflater.inflate(R.layout.fragment_dashboard_solemerchant_advance_services, container, false);
            else if (application.getApplicationType() == 0)
                view = inflater.inflate(R.layout.fragment_dashboard_customer_advance_services, container, false);
            else if (application.getApplicationType() == 2)
                view = inflater.inflate(R.layout.fragment_dashboard_merchant_advance_services, container, false);
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each of the three layouts must contain a RecyclerView with id rv_advance_services, or
        // findViewById returns null.
        RecyclerView rvAdvanceServices = view.findViewById(R.id.rv_advance_services);

        // Span count 2 gives two columns. The eight tiles for type 2 fill four rows, the seven for
        // type 1 leave one tile alone in the last row, and the six for type 0 fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        // The layout animation runs as the items are first laid out, so the tiles animate in when
        // the grid appears.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.wallet_option_layout_animation);
        rvAdvanceServices.setLayoutManager(gridLayoutManager);
        rvAdvanceServices.setLayoutAnimation(layoutAnimationController);
        // The option list is built once per view from the captured type; the adapter reports taps
        // back to this fragment.
        rvAdvanceServices.setAdapter(new WalletOptionAdapter(getWalletOptions(application.getApplicationType()), this));
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int id, int button) {
    }

    @Override
    public void updateApplication(String applicationDownloadUrl, String message) {
        doUpdateApplicationProcess(applicationDownloadUrl, message);
    }

    public void updateProgressMessage(String message) {

    }

    public void onActionResult(Status status, Bundle bundle) {

    }

    @Override
    public void onActionResult(Status status, String message) {

    }

    @Override
    public void onActionResult(Status status, Object objectResult) {

    }

    @Override
    public void onActionResult(Status status, Exception exception) {

    }

    @Override
    public void onOptionClicked(ListItemData listItemData, View view) {

        // Stays null only on the paths that return early, so the shared launch at the end always
        // receives an Intent.
        Intent intent = null;
        // Each branch resolves the catalog string again and compares it with the tapped tile's
        // text. It matches the label getWalletOptions used as long as the catalog returns the same
        // text for an entry. If two entries resolved to the same text, the earliest branch wins.
        if (listItemData.text.equals(MessageCatalog.getMessage(829))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            // Example: tapping the tile labelled with catalog entry 829 opens AccountListActivity
            // with 62 under TAG_WALLET_CONSTANTS. Several entries share that activity and differ
            // only in this integer (12, 16, 13, 66, 64, 10).
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 62);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(107))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 12);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(905))) {
            intent = new Intent(getActivity(), CurrencyConverterActivity.class);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(137))) {
            intent = new Intent(getActivity(), LocateUsActivity.class);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(64))) {
            intent = new Intent(getActivity(), ViewExchangeRateActivity.class);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(336))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(119))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 13);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(831))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 66);


        } else if (listItemData.text.equals(MessageCatalog.getMessage(830))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 64);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(117))) {
            intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 10);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(349))) {
            // This is the only tile whose target depends on the type. All cases open
            // CommonListViewActivity: type 1 sends 41, type 0 sends 47, type 2 sends 68, and any
            // other value sends 40.
            if (application != null) {
                if (application.getApplicationType() == 1) {
                    intent = new Intent(getActivity(), CommonListViewActivity.class);
                    intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 41);
                } else if (application.getApplicationType() == 0) {
                    intent = new Intent(getActivity(), CommonListViewActivity.class);
                    intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 47);

                } else if (application.getApplicationType() == 2) {
                    intent = new Intent(getActivity(), CommonListViewActivity.class);
                    intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 68);
                } else {
                    intent = new Intent(getActivity(), CommonListViewActivity.class);
                    intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 40);
                }
                // Started through the fragment itself. The method then returns, so the shared
                // launch below is skipped; with no singleton nothing starts.
                startActivity(intent);
            }
            return;

        } else {
            // Text that matches no branch is ignored, and nothing is launched.
            return;
        }
        // Launches through the host activity, so a tap must arrive while the fragment is attached.
        getActivity().startActivity(intent);

    }

    /**
     * Returns a fresh instance with no arguments; everything it shows is read later from the
     * Application singleton.
     */
    public static DashboardAdvanceServicesGridViewFragment getInstance() {
        return new DashboardAdvanceServicesGridViewFragment();
    }

    /**
     * Builds the tile list for a type: 1 gives seven tiles, 0 gives six, 2 gives eight, and any
     * other value an empty list, which leaves the grid blank. List order is grid order, left to
     * right then down.
     */
    private ArrayList<ListItemData> getWalletOptions(int applicationType){
        ArrayList<ListItemData> modelArrayList = new ArrayList<>();
        System.out.println("modelArrayList = "+applicationType);
        if (applicationType == 1) {

            // Type 1 has the same tiles as type 0 plus the entry 117 tile, placed second.
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(829),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(117),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(107),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(336),R.drawable.baseline_receipt_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(119),R.drawable.baseline_phone_iphone_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(349),R.drawable.baseline_format_list_bulleted_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(137),R.drawable.baseline_not_listed_location_black_48));

        }else if (applicationType == 0) {

            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(829),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(107),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(336),R.drawable.baseline_receipt_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(119),R.drawable.baseline_phone_iphone_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(349),R.drawable.baseline_format_list_bulleted_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(137),R.drawable.baseline_not_listed_location_black_48));

        }else if (applicationType == 2) {

            // Only type 2 gets the tiles for entries 831 and 830, which send 66 and 64 when
            // tapped.
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(117),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(831),R.drawable.baseline_local_atm_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(830),R.drawable.baseline_local_atm_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(107),R.drawable.baseline_shopping_basket_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(336),R.drawable.baseline_receipt_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(119),R.drawable.baseline_phone_iphone_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(349),R.drawable.baseline_format_list_bulleted_black_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(137),R.drawable.baseline_not_listed_location_black_48));

        }
        return modelArrayList;
    }
}
