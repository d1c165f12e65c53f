package com.allanor.merchant.ui.transfer;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.transfer.Transfers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.ui.TransactionPinDialogActivity;
import com.allanor.merchant.ui.TransferActivity;
import com.allanor.merchant.ui.WalletToBankTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import walletserver.Bank;

/** Transfer to bank (sub-options 22 and 23): wallet to bank with the currency chosen, bank to wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletBankTransferTest {

    /**
     * Builds the launch intent with the resolved title string under "title" and the direction
     * (typeTo or typeFrom) under "type".
     */
    static Intent menu(int title, int type) {
        return new Intent().putExtra("title", RuntimeEnvironment.getApplication().getString(title)).putExtra("type", type);
    }

    @Test
    public void walletToBankInUsdTakesTheUsdWallet() throws Exception {
        Bank.Account usd = new Bank.Account();
        usd.alias = "USD" + MERCHANT;
        usd.aliasType = 1;
        usd.currency = "USD";
        usd.balance = 300;
        // Appended after the merchant's existing accounts (a LinkedHashMap), so wallet() still
        // returns the first one; it is added before activation because the master data a device
        // receives lists every account of the customer.
        StandInApp.server.bank.customers.get(MERCHANT).accounts.put(usd.alias, usd);
        Journeys.activateByRequests(MERCHANT, "1234");
        WalletToBankTransferActivity screen = open(WalletToBankTransferActivity.class, menu(R.string.wallet_to_bank_txt, TransferActivity.typeTo));
        ((Spinner) screen.findViewById(R.id.account_no_spinner)).setSelection(2);
        idle();
        screen.findViewById(R.id.rb_usd).performClick();
        ((EditText) screen.findViewById(R.id.et_account_number)).setText("NB778899");
        ((EditText) screen.findViewById(R.id.et_confirm_account_number)).setText("NB778899");
        ((EditText) screen.findViewById(R.id.et_amount)).setText("120.40");
        screen.findViewById(R.id.btn_submit_transfer).performClick();
        TransactionPinDialogActivity pinScreen = next(screen, TransactionPinDialogActivity.class);
        Journeys.typePin(pinScreen, "1234");
        assertTrue(receipt(pinScreen).contains("NB778899"));
        // Bank.move debits amount plus charge from the sender, so 300 - 120.40 - 1.20 = 178.40
        // with the 1.20 charge rounded to cents.
        assertEquals(300 - 120.40 - 1.20, usd.balance, 0.001);
        // The merchant's balance staying at 5000 shows that the chosen USD account paid, not the
        // first account.
        assertEquals(5000, balance(MERCHANT), 0.001);
        // Bank.move credits the receiving account with the amount only, without the charge.
        assertEquals(120.40, StandInApp.server.bank.bankLedger.get("NB778899").balance, 0.001);
    }

    @Test
    public void bankToWalletCreditsTheWallet() throws Exception {
        Journeys.activateByRequests(MERCHANT, "1234");
        TransferActivity screen = open(TransferActivity.class, menu(R.string.bank_to_wallet_txt, TransferActivity.typeFrom));
        ((Spinner) screen.findViewById(R.id.account_no_spinner)).setSelection(1);
        idle();
        ((EditText) screen.findViewById(R.id.et_amount)).setText("500.50");
        screen.findViewById(R.id.btn_submit_transfer).performClick();
        TransactionPinDialogActivity pinScreen = next(screen, TransactionPinDialogActivity.class);
        Journeys.typePin(pinScreen, "1234");
        assertTrue(receipt(pinScreen).contains("EOT100200300"));
        assertEquals(5000 + 500.50, balance(MERCHANT), 0.001);
        // The bank account loses exactly the amount, so this direction is expected to carry no
        // charge.
        assertEquals(15000 - 500.50, StandInApp.server.bank.bankLedger.get("EOT100200300").balance, 0.001);
    }
}
