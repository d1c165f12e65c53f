/*
 * Shows a merchant dashboard made of a three-column grid of options and a balance panel for SSP
 * and USD. getWalletOptions builds the options, each carrying one of the id constants, and
 * WalletOptionAdapter reports taps to onOptionClicked, which turns the id into an activity to
 * start. A balance refresh goes from updateBalanceApi, which registers this fragment as listener
 * and sends a quickBalance request, to onActionResult, which hands type-141 replies to
 * updateBalanceSheet or shows a failure with a Retry prompt. onAttach must store context before
 * onCreate and onViewCreated read it, and servicesActions exists only after onResume has run.
 */
package com.allanor.merchant.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.QuickBalanceModel;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.AuthorizeTransactionActivity;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.LocateUsActivity;
import com.allanor.merchant.ui.MerchantCashOutActivity;
import com.allanor.merchant.ui.MerchantPayActivity;
import com.allanor.merchant.ui.PrintReceiptActivity;
import com.allanor.merchant.ui.ProfileManagementActivity;
import com.allanor.merchant.ui.ReceiveMoneyActivity;
import com.allanor.merchant.ui.ReportsActivity;
import com.allanor.merchant.ui.SavedRegistrationActivity;
import com.allanor.merchant.ui.SubOptionsActivity;
import com.allanor.merchant.ui.kyc.CompleteKycActivity;
import com.allanor.merchant.ui.listners.WalletConstants;
import com.allanor.merchant.ui.views.AmountView;

import app.common.AppUtils;
import app.ui.adapter.WalletOptionAdapter;
import app.ui.transaction.ListItemData;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DashBoardFragment extends WalletAbstractFragment implements WalletOptionAdapter.WalletOptionListener,
        ResultCallback, View.OnClickListener {

    private final String TAG = DashBoardFragment.class.getSimpleName();
    private WalletApiClient servicesActions;
    private AmountView current_balance_view;
    private ImageView iv_reload;
    private ContentLoadingProgressBar progress_bar;
    private TextView tv_amount_decimal, tv_balance, tv_last_update;
    /**
     * Option ids stored in ListItemData.optionId and matched in onOptionClicked; they must stay
     * distinct constants for the switch, and only the ids added in getWalletOptions ever appear in
     * the grid.
     */
    private final int SendMoney = 0x01;
    private final int CashWithdrawal = 0x02;
    private final int Sale = 0x03;
    private final int TopUp = 0x04;
    private final int CashDeposit = 0x05;
    private final int MyAccount = 0x06;
    private final int AccountMaintenance = 0x07;
    private final int CustomerRegistration = 0x08;
    private final int Encash = 0x0A;
    private final int SmsCash = 0x0B;
    private final int Authorize_transaction = 0x0C;
    private final int Locate_us = 0x0D;
    private final int Bill_Payment = 0x0E;
    private final int Complete_Kyc = 0x0F;
    private final int ReceiveMoney = 0x10;
    private final int Pay = 0x11;
    private final int FloatManagement = 0x12;
    private final int ReportModule = 0x13;
    private final int MerchantPayout = 0x14;
    private final int StoredRegistration = 0x15;
    private final int ManageTransactions = 0x16;
    private final int Transfer_between_bank = 0x17;
    private final int ConfigureDevice = 0x18;
    private final int PrintReceipt = 0x19;
    private SharedPreferences sharedPreferences;
    private Context context;
    /**
     * Time of the last accepted option tap in elapsedRealtime milliseconds; starting at 0 lets the
     * first tap through.
     */
    private long mLastClickTime = 0;
    /**
     * Filled by getWalletOptions so the MyAccount screen gets the same title as its grid label.
     */
    private String myAccountTitle = "";


    /**
     * Marks the balance as requested, swaps the reload icon for the spinner and clears the
     * last-update text, then sends the request. The reply comes back through onActionResult, which
     * hides the spinner again.
     */
    private void updateBalanceApi() {

        EotWalletApplication.balanceRequested = true;
        progress_bar.setVisibility(View.VISIBLE);
        iv_reload.setVisibility(View.GONE);
        tv_last_update.setText("");
        // The listener must be set before sendRequest so the reply reaches this fragment;
        // onDestroy clears it again.
        servicesActions.listener = this;
        BaseModel model = new QuickBalanceModel();
        // 141 is the same type onActionResult checks to route the reply to updateBalanceSheet.
        model.setTransactionType(141);
        HashMap<String, String> map = new HashMap();
        map.put("applicationId", EotWalletApplication.instance.getAppId());
        servicesActions.sendRequest(model, "rest/txn/quickBalance", map);
    }

    /**
     * Clearing balanceRefreshRequired stops onResume from fetching again until something sets the
     * flag back to true.
     */
    private void updateBalanceSheet(QuickBalanceModel response) {

        EotWalletApplication.balanceRefreshRequired = false;
        iv_reload.setVisibility(View.VISIBLE);
        // The amount and currency arrays are parallel: index 0 is SSP and index 1 is USD, so both
        // arrays must keep the same order.
        current_balance_view.setAmountStrings(new String[]{response.getSspBalance(), response.getUsdBalance()});
        current_balance_view.setCurrencyStrings(new String[]{"SSP", "USD"});
        current_balance_view.startBlinking();
        // For example, a refresh at 14:05 shows "Updated 02:05 PM".
        String time = AppUtils.formatDate(new Date(System.currentTimeMillis()), "hh:mm a");
        tv_last_update.setText(String.format("Updated %s", time));
    }

    /**
     * Detaching the listener keeps a late reply from touching the views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        servicesActions.listener = null;
    }

    @Override
    public void onOptionClicked(ListItemData data, View optionView) {

        // Debounce: with the last accepted tap at 5000 ms, a tap at 5600 ms (600 ms later) is
        // dropped and one at 6100 ms is accepted. Only accepted taps move mLastClickTime forward.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        Intent intent = null;

        // data.optionId carries the id given in getWalletOptions. Any id without a case here reaches
        // default and opens nothing.
        switch (data.optionId) {
            case SendMoney:

                Intent sendMoneyIntent = new Intent(getActivity(), AccountListActivity.class);
                // The AccountListActivity cases differ only in the int passed under
                // TAG_WALLET_CONSTANTS (91, 10, 66, 12, 89, 16), so each value has to stay tied to
                // its option.
                sendMoneyIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 91);
                intent = sendMoneyIntent;
                break;
            case CashWithdrawal:

                Intent cashWithdrawIntent = new Intent(getActivity(), SubOptionsActivity.class);
                // SubOptionsActivity gets an "option" key string and a "title"; the MyAccount case
                // takes its title from myAccountTitle instead of a string resource.
                cashWithdrawIntent.putExtra("option", "withdrawal money");
                cashWithdrawIntent.putExtra("title", getString(R.string.cash_withdrawal_txt));
                intent = cashWithdrawIntent;
                break;
            case Sale:

                Intent saleIntent = new Intent(getActivity(), AccountListActivity.class);
                saleIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 10);
                saleIntent.putExtra("title", getString(R.string.sale_txt));
                intent = saleIntent;
                break;
            case TopUp:
                // Returns after the toast so no activity is started for this option.
                Toast.makeText(getContext(), "Coming Soon", Toast.LENGTH_SHORT).show();
                return;
            case CashDeposit:

                Intent cashDepositIntent = new Intent(getActivity(), AccountListActivity.class);
                cashDepositIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 66);
                intent = cashDepositIntent;
                break;
            case MyAccount:

                Intent myAccountIntent = new Intent(getActivity(), SubOptionsActivity.class);
                myAccountIntent.putExtra("option", "my account");
                myAccountIntent.putExtra("title", myAccountTitle);
                intent = myAccountIntent;
                break;
            case AccountMaintenance:

                Intent myaccountIntent = new Intent(getActivity(), SubOptionsActivity.class);
                myaccountIntent.putExtra("option", "my maintenance");
                myaccountIntent.putExtra("title", getString(R.string.account_mainenance_txt));
                intent = myaccountIntent;
                break;
            case CustomerRegistration:
                // Free space on external storage is available blocks times block size, converted
                // to MiB. For example, 30000 blocks × 4096 bytes is 122,880,000 bytes, or 117 MiB,
                // which passes the 100 MiB check.
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize, availableBlocks;
                // The long getters exist from API 18 (JELLY_BEAN_MR2); older devices use the int
                // versions, widened to long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = statFs.getBlockSizeLong();
                    availableBlocks = statFs.getAvailableBlocksLong();
                } else {
                    blockSize = (long) statFs.getBlockSize();
                    availableBlocks = (long) statFs.getAvailableBlocks();
                }

                boolean space = (availableBlocks * blockSize / (1024 * 1024)) > 100;
                // Low space only produces a warning toast; registration still opens below.
                if (!space) {
                    Toast.makeText(getContext(), "You are low on memory, please upload saved registrations first", Toast.LENGTH_SHORT).show();
                }

                Intent customerReg = new Intent(getActivity(), ProfileManagementActivity.class);
                intent = customerReg;
                break;
            case SmsCash:

                Intent smsCashIntent = new Intent(getActivity(), AccountListActivity.class);
                smsCashIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 12);
                intent = smsCashIntent;
                break;
            case Authorize_transaction:
                // Authorize_transaction and ManageTransactions both open
                // AuthorizeTransactionActivity with no extras, so that activity cannot tell them
                // apart.
                Intent authorizeTxn = new Intent(getActivity(), AuthorizeTransactionActivity.class);
                intent = authorizeTxn;
                break;


            case MerchantPayout:
                Intent menerchntCashOutReg = new Intent(getActivity(), MerchantCashOutActivity.class);
                intent = menerchntCashOutReg;
                break;
            case FloatManagement:
                Intent floatManagementIntent = new Intent(getActivity(), AccountListActivity.class);
                floatManagementIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 89);
                intent = floatManagementIntent;
                break;
            case Complete_Kyc:
                Intent completeRegistrationIntent = new Intent(getActivity(), CompleteKycActivity.class);
                intent = completeRegistrationIntent;
                break;
            case StoredRegistration:
                Intent savedProfileIntent = new Intent(getActivity(), SavedRegistrationActivity.class);
                intent = savedProfileIntent;
                break;
            case ManageTransactions:
                Intent manageTxnIntent = new Intent(getActivity(), AuthorizeTransactionActivity.class);
                intent = manageTxnIntent;
                break;
            case Bill_Payment:

                Intent billIntent = new Intent(getActivity(), AccountListActivity.class);
                billIntent.putExtra(WalletConstants.TAG_WALLET_CONSTANTS, 16);
                intent = billIntent;
                break;
            case Transfer_between_bank:

                Intent transferBank = new Intent(getActivity(), SubOptionsActivity.class);
                transferBank.putExtra("option", "transfer to bank");
                transferBank.putExtra("title", getString(R.string.transfer_to_bank_txt));
                intent = transferBank;
                break;
            case Locate_us:

                Intent locateIntent = new Intent(getActivity(), LocateUsActivity.class);
                intent = locateIntent;
                break;
            case ReportModule:

                Intent reportIntent = new Intent(getActivity(), ReportsActivity.class);
                intent = reportIntent;
                break;
            case Pay:

                Intent payIntent = new Intent(getActivity(), MerchantPayActivity.class);
                intent = payIntent;
                break;
            case ConfigureDevice:

                Intent configureDeviceActivityIntent = new Intent(getActivity(), ConfigureDeviceActivity.class);
                intent = configureDeviceActivityIntent;
                break;
            case PrintReceipt:

                Intent printReceiptActivity = new Intent(getActivity(), PrintReceiptActivity.class);
                intent = printReceiptActivity;
                break;
            case ReceiveMoney:

                Intent receiveMoneyIntent = new Intent(getActivity(), ReceiveMoneyActivity.class);
                intent = receiveMoneyIntent;
                break;
            // Returning here means startActivity is never reached with a null intent.
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Restarts the balance blinking that onStop cancels.
        if (!current_balance_view.animationStarted)
            current_balance_view.startBlinking();

        // A new client is made on each resume; its listener is set only when updateBalanceApi
        // runs.
        servicesActions = new WalletApiClient();
        EotWalletApplication.instance.setDashboardActive(true);

        // Fetches only when the app-wide flag asks for it; updateBalanceSheet resets the flag
        // after a successful reply.
        if (EotWalletApplication.balanceRefreshRequired) //If this variable is set as true then fetch update the balance
            updateBalanceApi();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the blink loop by clearing animationStarted and removing the pending blinkRunnable
        // from the AmountView's handler, but only when that handler exists.
        if (current_balance_view.animationStarted) {
            if (current_balance_view.handler != null) {
                current_balance_view.animationStarted = false;
                current_balance_view.handler.removeCallbacks(current_balance_view.blinkRunnable);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView option_lv = (RecyclerView) view.findViewById(R.id.rv_options_list);
        // Three columns, so the options lay out as rows of 3, 3 and 2.
        option_lv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        LayoutAnimationController controller = AnimationUtils.
                loadLayoutAnimation(getActivity(), R.anim.wallet_option_layout_animation);


        current_balance_view = (AmountView) view.findViewById(R.id.current_balance_view);
        iv_reload = (ImageView) view.findViewById(R.id.iv_reload);
        tv_amount_decimal = (TextView) view.findViewById(R.id.tv_amount_decimal);
        tv_last_update = (TextView) view.findViewById(R.id.tv_last_update);
        progress_bar = (ContentLoadingProgressBar) view.findViewById(R.id.progress_bar);

        option_lv.setLayoutAnimation(controller);
        WalletOptionAdapter adapter = new WalletOptionAdapter(getWalletOptions(), this);
        option_lv.setAdapter(adapter);

        // Tints the indeterminate spinner white.
        progress_bar.getIndeterminateDrawable().
                setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);

        // The reload icon and the last-update text both start a refresh, so the "Retry" text shown
        // after a failure can be tapped.
        iv_reload.setOnClickListener(this);
        tv_last_update.setOnClickListener(this);

        // Uses the context saved in onAttach; any non-null active network counts as connected.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = cm.getActiveNetworkInfo() != null;
        if (isConnected) {
            try {
                // When the "is_force_sync_required" flag in "my_prefs" is set, a profile update is
                // sent with this fragment as its callback. Any exception is only logged, so the
                // dashboard still appears.
                boolean isForceSyncRequired = sharedPreferences.getBoolean("is_force_sync_required", false);
                if (isForceSyncRequired)
                    new WalletApiClient().updateProfile(this, false);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Builds a fixed list of eight options in display order, each with a label, an icon and an id
     * constant. As a side effect it sets myAccountTitle to match the MyAccount label.
     */
    private ArrayList<ListItemData> getWalletOptions() {
        ArrayList<ListItemData> list = new ArrayList<>();

        int userType = EotWalletApplication.userType;

        list.add(new ListItemData(getString(R.string.pay_txt), R.drawable.ic_compare_arrows_black_24dp, Pay));
        list.add(new ListItemData("Merchant Account", R.drawable.baseline_assignment_ind_black_48, MyAccount));
        myAccountTitle = "Merchant Account";
        list.add(new ListItemData(getString(R.string.transfer_to_bank_txt), R.drawable.baseline_swap_horiz_black_48, Transfer_between_bank));
        list.add(new ListItemData(getString(R.string.merchant_cash_out_txt), R.drawable.ic_archive_black_24dp, MerchantPayout));
        list.add(new ListItemData(getString(R.string.manage_txn_txt), R.drawable.ic_view_list_black_24dp, ManageTransactions));
        list.add(new ListItemData(getString(R.string.print_receipt_menu), R.drawable.ic_print_black_24dp, PrintReceipt));
        list.add(new ListItemData(getString(R.string.configure_device), R.drawable.ic_settings_black_24dp, ConfigureDevice));
        list.add(new ListItemData(getString(R.string.send_money_txt), R.drawable.send_money, SendMoney));

        return list;
    }

    public static DashBoardFragment newInstance() {
        DashBoardFragment fragment = new DashBoardFragment();
        return fragment;
    }

    public void onActionResult(ResultCallback.Status status, Bundle result) {

    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final Exception e) {

    }

    @Override
    public void onActionResult(ResultCallback.Status status, Object response) {

        // The spinner is hidden for any reply, but only a reply of type 141 updates the balance
        // panel.
        BaseModel model = (TransactionBaseModel) response;
        progress_bar.setVisibility(View.GONE);
        if (model.getTransactionType() == 141) {
            updateBalanceSheet((QuickBalanceModel) response);
        }
    }

    @Override
    public void onActionResult(final ResultCallback.Status status, final String resultTxt) {
        // Switches to the UI thread before touching views. On FAILED it shows "Retry", brings back
        // the reload icon and shows the message in an alert; other statuses only hide the progress
        // indicators.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_bar.setVisibility(View.GONE);
                dismissProgressDialog();
                if (status == ResultCallback.Status.FAILED) {
                    tv_last_update.setText("Retry");
                    iv_reload.setVisibility(View.VISIBLE);
                    AppUtils.showAlertWithConfirm(getActivity(), "", resultTxt);
                }
            }
        });


    }


    @Override
    public void updateApplication(final String applicationDownloadUrl, final String messageDescription) {
        // Dismisses any progress dialog on the UI thread before handing the download URL and
        // message to doUpdateApplicationProcess.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                doUpdateApplicationProcess(applicationDownloadUrl, messageDescription);
            }
        });
    }

    public void updateProgressMessage(String s) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate and onViewCreated, which run after attach.
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Both clickable views call updateBalanceApi, so they behave the same.
        switch (id) {
            case R.id.iv_reload:
                updateBalanceApi();
                break;
            case R.id.tv_last_update:
                updateBalanceApi();
                tv_last_update.getText().equals("Retry");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the private "my_prefs" file that onViewCreated checks for the force-sync flag.
        sharedPreferences = context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        return view;
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialogInterface, int i, int i1) {

    }
}
