/*
 * Sets up the receipt and device tests against the test server. activatedMerchant clears the
 * device singletons, sets the battery level and activates the merchant through the app's own
 * screens; call it first, because pay and topUp send with the merchant as account alias and need
 * the app's secureChannel for the PIN digest. pay and topUp each put a model in place with
 * setCurrentModel and then call the app's request code directly, polling with Wait until an answer
 * is in. openTile lays out the dashboard's tile list, taps one tile and builds the activity from
 * the intent the dashboard started.
 */
package com.allanor.merchant.ui.receipts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.FundTransfer;
import com.allanor.merchant.model.TopUp;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.ui.DashboardTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.data2.ApiResponse;
import app.device.DeviceController;
import app.device.module.ModularDevice;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;

/** What the receipt and device tests start from: the seed merchant activated, and payments made through the app. */
final class Receipts {
    /**
     * The merchant's mobile is used for activation and as the account alias of every request sent
     * from here.
     */
    static final String MERCHANT = "0912345678";
    static final String CUSTOMER = "0923456789";
    /**
     * Set at activation, and sent by pay and topUp only as a hex digest from the app's secure
     * channel.
     */
    static final String TXN_PIN = "1470";

    private Receipts() {
    }

    /** A fresh tablet (no printer controller from an earlier test, 80% battery) and the merchant on the dashboard. */
    static DashboardTabActivity activatedMerchant() {
        // Clearing these statics and the stored device id keeps an earlier test in the same JVM
        // from handing its device state to this one.
        DeviceController.instance = null;
        ModularDevice.instance = null;
        Application.getInstance().setDeviceId(null);
        // A sticky broadcast stays registered, so any later receiver for ACTION_BATTERY_CHANGED
        // gets level 80 right away.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        return Journeys.activateToDashboard(MERCHANT, "1234", "2580", TXN_PIN);
    }

    /** The merchant pays the seed customer, through the app's transfer request (rest/txn/merchantToCustomer). */
    static void pay(double amount) {
        FundTransfer transfer = new FundTransfer();
        transfer.setPayeeMobileNumber(CUSTOMER);
        transfer.setAccountAlias(MERCHANT);
        transfer.setAmount(amount);
        transfer.setRemarks("Goods");
        transfer.setTransactionPIN(EotWalletApplication.instance.secureChannel.digestHex(TXN_PIN));
        // The request code reads the current model, so it has to be set before the call below.
        EotWalletApplication.setCurrentModel(transfer);
        MutableLiveData<ApiResponse> reply = new MutableLiveData<>();
        new TransactionService(reply).transferMerchantToCustomer(null);
        // The answer is posted to the LiveData, which is polled until it is non-null; a refusal
        // then fails the test here with the server's message instead of causing a vague failure
        // later.
        Wait.until("the payment", () -> reply.getValue() != null);
        if (!reply.getValue().success) {
            throw new AssertionError("payment: " + reply.getValue().message);
        }
    }

    /** The merchant buys Zain airtime of 10, through the app's top-up request (rest/txn/topUp). */
    static void topUp() {
        TopUp topUp = new TopUp();
        topUp.setOperatorId(1L);
        topUp.setOperatorName("Zain");
        topUp.setAmount(10.0);
        topUp.setAccountAlias(MERCHANT);
        topUp.setTransactionPIN(EotWalletApplication.instance.secureChannel.digestHex(TXN_PIN));
        EotWalletApplication.setCurrentModel(topUp);
        // The LiveData passed here is never kept, so the next line detects completion on the
        // server side, by key 80 appearing in the merchant's lastReplies.
        new TransactionRequester(new MutableLiveData<>()).requestTopUp(null);
        Wait.until("the top-up", () -> StandInApp.server.bank.customer(MERCHANT).lastReplies.containsKey(80));
    }

    /** Opens the screen of a dashboard tile (5 print receipt, 6 configure device). */
    static <T extends Activity> T openTile(DashboardTabActivity dashboard, int index, Class<T> screen) {
        RecyclerView tiles = dashboard.findViewById(R.id.rv_options_list);
        // A RecyclerView only binds rows once it has been measured and laid out, so without this
        // findViewHolderForAdapterPosition returns null and the click throws.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 3000);
        Journeys.click(tiles.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.ll_main_option));
        // Robolectric records the intent rather than starting the screen, so the screen is built
        // from that intent and taken through setup to resumed.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
