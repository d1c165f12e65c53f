/*
 * Shows a two-column grid of maintenance tiles. Most tiles open list or settings activities; one
 * starts a remote profile update through a WalletApiClient. onCreateView captures the Application
 * singleton and creates the client, and onViewCreated fills the grid from getWalletOptions by
 * application type. The update tile shows a progress dialog and calls updateProfile with this
 * fragment. The String and Exception result callbacks and updateApplication post to the UI thread,
 * dismiss that dialog and show an alert or start the update flow. onDestroy clears the client's
 * listener.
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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.CommonListViewActivity;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.ProfileManagementActivity;
import com.allanor.merchant.ui.listners.WalletConstants;

import java.util.ArrayList;

import app.resources.MessageCatalog;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.ui.adapter.WalletOptionAdapter;
import app.ui.transaction.ListItemData;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.common.AppUtils;

public class DashboardMaintenanceGridViewFragment extends WalletAbstractFragment implements ResultCallback, WalletOptionAdapter.WalletOptionListener {


    public static final String TAG = DashboardMaintenanceGridViewFragment.class.getName();
    /**
     * Created anew in each onCreateView; the update tile uses whichever client is current when it
     * is tapped.
     */
    public WalletApiClient maintenanceServicesActions;
    private Application application;


    public DashboardMaintenanceGridViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the instance across configuration changes while the view, and with it the client,
        // is recreated.
        setRetainInstance(true);
        application = Application.getInstance();
        maintenanceServicesActions = new WalletApiClient();
        return inflater.inflate(R.layout.fragment_dashboard_maintenance, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Eight tiles for type 2 fill four rows of two; the seven for any other type leave one
        // tile alone in the last row.
        RecyclerView rvDebits = view.findViewById(R.id.rv_maintenance_services);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 2);
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(view.getContext(), R.anim.wallet_option_layout_animation);
        rvDebits.setLayoutManager(gridLayoutManager);
        rvDebits.setLayoutAnimation(layoutAnimationController);
        rvDebits.setAdapter(new WalletOptionAdapter(getWalletOptions(application.getApplicationType()), this));
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int id, int button) {

    }

    @Override
    public void updateApplication(String applicationDownloadUrl, String messageDescription) {
        // Runs on the UI thread whichever thread delivers the call. The progress dialog from the
        // profile update is closed before the update flow starts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                doUpdateApplicationProcess(applicationDownloadUrl, messageDescription);
            }
        });
    }

    public void updateProgressMessage(String message) {

    }

    public void onActionResult(Status status, Bundle bundle) {

    }

    @Override
    public void onActionResult(Status result, String message) {
        // Dialog work is posted to the UI thread. SUCCESS shows an alert titled with entry 812 and
        // FAILED one titled with entry 811, each with the given message and one button labelled
        // from entry 3. Any other status only closes the progress dialog.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgressDialog();
                    if (result == Status.SUCCESS) {
                        // The positive button only dismisses the alert; no further action follows
                        // either outcome.
                        DialogClickListener dialogClickListener = new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogPlus, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialogPlus.dismiss();
                                }
                            }
                        };
                        AppUtils.showAlertWithPositive(getActivity(),
                                MessageCatalog.getMessage(812), message, MessageCatalog.getMessage(3), dialogClickListener);
                    } else if (result == Status.FAILED) {
                        DialogClickListener dialogClickListener = new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogPlus, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialogPlus.dismiss();
                                }
                            }
                        };
                        AppUtils.showAlertWithPositive(getActivity(),
                                MessageCatalog.getMessage(811), message, MessageCatalog.getMessage(3), dialogClickListener);
                    }

                } catch (Exception e) {
                    // An exception while building or showing the alert is printed and reported in
                    // a confirm alert that uses its message, so the failure still reaches the
                    // user.
                    e.printStackTrace();
                    AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811), e.getMessage());
                }
            }
        });
    }

    @Override
    public void onActionResult(Status status, Object objectResult) {

    }

    @Override
    public void onActionResult(Status result, Exception exception) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Only EXCEPTION shows an alert, using the exception's message as the body; other
                // statuses just close the progress dialog.
                if (result == Status.EXCEPTION) {
                    DialogClickListener dialogClickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogPlus, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                dialogPlus.dismiss();
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive(getActivity(),
                            MessageCatalog.getMessage(811), exception.getMessage(), MessageCatalog.getMessage(3), dialogClickListener);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the client's listener field once the fragment is gone, so the client holds no
        // listener reference to it.
        maintenanceServicesActions.listener = null;
    }

    @Override
    public void onOptionClicked(ListItemData listItemData, View view) {
        Intent intent = null;
        // Matching is by tile text against catalog strings resolved at tap time; text that matches
        // nothing returns without launching.
        if (listItemData.text.equals(MessageCatalog.getMessage(53))) {
            intent = new Intent(getActivity(), CommonListViewActivity.class);
            // Entries 53, 84, 365 and 149 all open CommonListViewActivity and differ only in the
            // integer under TAG_WALLET_CONSTANTS: a named constant, 30, 22 and 24.
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, WalletConstants.MAINCE_APP_TY_CUST_PAYEE_MAINTENANCE);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(84))) {
            intent = new Intent(getActivity(), CommonListViewActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 30);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(365))) {
            intent = new Intent(getActivity(), CommonListViewActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 22);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(149))) {
            intent = new Intent(getActivity(), CommonListViewActivity.class);
            intent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 24);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(322))) {
            // No activity starts here. The progress dialog stays up until the String or Exception
            // overload of onActionResult, or updateApplication, dismisses it on the UI thread.
            showProgressDialog(getActivity(), MessageCatalog.getMessage(329));
            maintenanceServicesActions.updateProfile(this, true);
            return;
        } else if (listItemData.text.equals(MessageCatalog.getMessage(854))) {
            intent = new Intent(getActivity(), ProfileManagementActivity.class);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(313))) {
            intent = new Intent(getActivity(), ConfigureDeviceActivity.class);
        } else if (listItemData.text.equals(MessageCatalog.getMessage(148)) || listItemData.text.equals(MessageCatalog.getMessage(915))) {
            // The entry 148 tile, shown for every type, and the entry 915 tile, shown for types
            // other than 2, only display a short toast.
            Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
            return;
        } else {
            return;
        }
        // Every branch that reaches this launch has set intent. Launching through the host
        // activity requires the fragment to be attached.
        getActivity().startActivity(intent);

    }

    public static DashboardMaintenanceGridViewFragment getInstance() {
        return new DashboardMaintenanceGridViewFragment();
    }

    /**
     * Six tiles are common to every type. Type 2 adds entries 313 and 854, which open
     * ConfigureDeviceActivity and ProfileManagementActivity; any other type adds entry 915
     * instead, giving seven tiles.
     */
    private ArrayList<ListItemData> getWalletOptions(int applicationType) {
        ArrayList<ListItemData> modelArrayList = new ArrayList<>();
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(53), R.drawable.baseline_supervisor_account_black_48));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(365), R.drawable.baseline_person_add_black_48));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(148), R.drawable.baseline_add_comment_black_48));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(322), R.drawable.baseline_sync_black_48));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(84), R.drawable.ic_credit_card_black_48dp));
        modelArrayList.add(new ListItemData(MessageCatalog.getMessage(149), R.drawable.ic_payee_transfer_48));
        // application type 2 is the merchant application
        if (applicationType == 2) {
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(313), R.drawable.ic_configure_device_48));
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(854), R.drawable.baseline_assignment_ind_black_48));
        } else {
            modelArrayList.add(new ListItemData(MessageCatalog.getMessage(915), R.drawable.baseline_playlist_add_check_black_48));
        }
        return modelArrayList;
    }
}
