/*
 * Shows a fixed two-column grid of four service tiles and launches an activity when one is tapped.
 * getWalletOptions builds the tiles and, as a side effect, stores the two composed transfer labels
 * in fields that onOptionClicked later compares against. The list must therefore be built before
 * any tap arrives, which onViewCreated ensures by building it while attaching the adapter. Every
 * launch goes through startActivityWithView on the host activity, with an integer under
 * WalletConstants.TAG_WALLET_CONSTANTS.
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
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.AccountsDashboardTabActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;

import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.ui.adapter.WalletOptionAdapter;
import app.ui.transaction.ListItemData;

public class DashboardBasicServicesGridViewFragment extends WalletAbstractFragment implements ResultCallback, WalletOptionAdapter.WalletOptionListener {
    public static final String TAG = DashboardBasicServicesGridViewFragment.class.getName();
    /**
     * Null until getWalletOptions composes it. Calling equals on a null argument returns false, so
     * the transfer branches cannot match before the list exists.
     */
    private String  transferDirect;
    private String transferPayee;
    /**
     * Public, and replaced on every onViewCreated, so it refers to the manager of the current
     * view.
     */
    public GridLayoutManager gridLayoutManager;
    public DashboardBasicServicesGridViewFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the activity as context and no parent, so the container plays no part in
        // the root's layout parameters.
        return View.inflate(getActivity(), R.layout.fragment_dashboard_basic_services, null  );
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the instance across configuration changes. The composed labels stay in their
        // fields, and getWalletOptions rebuilds them with each new view.
        setRetainInstance(true);
        RecyclerView rvBasicServices = view.findViewById(R.id.rv_basic_services);
        // Two columns: the four tiles fill two rows.
        gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.wallet_option_layout_animation);

        rvBasicServices.setLayoutManager(gridLayoutManager);
        rvBasicServices.setLayoutAnimation(layoutAnimationController);
        rvBasicServices.setAdapter(new WalletOptionAdapter(getWalletOptions(), this));
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int id, int button) {

    }

    @Override
    public void updateApplication(String applicationDownloadUrl, String message) {
        // The only result callback with a body; it hands the download URL and message to
        // doUpdateApplicationProcess.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOptionClicked(ListItemData listItemData, View view) {

        // Matching is by displayed text. The first two branches compare with catalog strings
        // resolved at tap time; the transfer branches compare with the labels stored when the list
        // was built.
        if (listItemData.text.equals(MessageCatalog.getMessage(60))) {

            Intent intent = new Intent(getActivity(), AccountsDashboardTabActivity.class);
            // The entry 60 tile sends 2 to AccountsDashboardTabActivity. The other branches open
            // AccountListActivity with 3, 6, 7 or 8.
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 2);
            // Passes the item's iconRes under the "img" key. Only this branch adds that extra.
            intent.putExtra("img", listItemData.iconRes);

            startActivityWithView(intent, view);

        } else if (listItemData.text.equals(MessageCatalog.getMessage(62))) {
            Intent intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 3);
            startActivityWithView(intent, view);

        } else if (listItemData.text.equals(transferDirect)) {
            Intent intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 6);
            startActivityWithView(intent, view);
        } else if (listItemData.text.equals(transferPayee)) {
            Intent intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 7);
            startActivityWithView(intent, view);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(378))) {
            Intent intent = new Intent(getActivity(), AccountListActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 8);
            startActivityWithView(intent, view);
        }
    }

    /**
     * Returns a fresh, argument-free instance.
     */
    public static DashboardBasicServicesGridViewFragment getInstance() {
        return new DashboardBasicServicesGridViewFragment();
    }

    /**
     * Always returns the same four tiles in this order, refreshing both transfer-label fields each
     * time it runs.
     */
    private ArrayList<ListItemData> getWalletOptions() {
        ArrayList<ListItemData> modelArrayList = new ArrayList<>();
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(60),R.drawable.ic_balance_enquiry_48));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(62),R.drawable.ic_mini_statement_48));
        transferDirect = MessageCatalog.getMessage(118) + " " + MessageCatalog.getMessage(88);
        // Example: if entry 118 resolves to "A" and entry 85 to "B", the payee label is "A To B".
        // The direct label joins entries 118 and 88 with a single space.
        transferPayee =  MessageCatalog.getMessage(118) + " To " + MessageCatalog.getMessage(85);
        modelArrayList.add(new ListItemData(transferDirect, R.drawable.baseline_swap_horiz_black_48));
        modelArrayList.add(new ListItemData(transferPayee, R.drawable.ic_payee_transfer_48));
        return modelArrayList;
    }

    /**
     * Launches through the host activity, so getActivity must be non-null and the fragment
     * attached when a tile is tapped.
     */
    private void startActivityWithView(Intent intent, View view) {
        getActivity().startActivity(intent);
    }

}
