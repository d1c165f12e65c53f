/*
 * Pays bills from the Bill Payment tile against the test server after activating a merchant
 * through requests. open walks the tile's path through the account picker and the biller type list
 * to the bill screen. fetch picks a biller, types a customer ID and waits for the consumer's name
 * from the fetched bill. The tests cover fetching again after a biller change and paying a typed
 * amount above the bill, refusing an amount below the bill, and paying a bill with cents as filled
 * in.
 */
package com.allanor.merchant.ui.payments;

import static com.allanor.merchant.Journeys.next;
import static com.allanor.merchant.ui.payments.Flow.screen;
import static com.allanor.merchant.ui.payments.Flow.tap;
import static com.allanor.merchant.ui.payments.Flow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;
import com.allanor.merchant.model.BillPayment;
import com.allanor.merchant.ui.AccountListActivity;
import com.allanor.merchant.ui.BillPaymentActivity;
import com.allanor.merchant.ui.CommonListViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill payment from the dashboard's Bill Payment tile: account, biller type, biller, bill, PIN, receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillPaymentActivityTest {

    @Before
    public void activate() throws Exception {
        Journeys.activateByRequests("0912345678", "1234");
    }

    /** The tile opens the account picker with code 16; a biller type (0 Electricity, 1 Water) opens the bill screen. */
    static BillPaymentActivity open(int billerType) {
        // Picking the merchant's own account in the picker opened with code 16 leads to the biller
        // type list.
        AccountListActivity picker = Flow.open(AccountListActivity.class, 16);
        Journeys.pickAccount(picker, "0912345678");
        CommonListViewActivity types = next(picker, CommonListViewActivity.class);
        ListView list = types.findViewById(R.id.listview);
        // Taps the view the adapter builds for the type's position, without laying out the list.
        tap(list.getAdapter().getView(billerType, null, list));
        return next(types, BillPaymentActivity.class);
    }


    /** Picks a biller (position 0 is the "choose" hint), types the customer ID and fetches its bill. */
    static void fetch(BillPaymentActivity bills, int biller, String customerId, String consumer) {
        Spinner billers = bills.findViewById(R.id.billersspinner);
        Wait.until("the billers", () -> billers.isShown());
        billers.setSelection(biller);
        // the biller's selection handler shows the customer ID field and drops the previous bill
        Wait.until("the biller's selection", () -> bills.findViewById(R.id.input_layout_customerid).isShown()
                && EotWalletApplication.getTransactionModel() instanceof BillPayment
                && ((BillPayment) EotWalletApplication.getTransactionModel()).getBillAmount() == null);
        ((EditText) bills.findViewById(R.id.customeridedittext)).setText(customerId);
        // The same submit button fetches the bill here and pays it in the tests.
        tap(bills.findViewById(R.id.button_submit));
        waitFor(bills, consumer);
    }

    @Test
    public void fetchesAgainAfterBillerChangeAndPaysTheTypedAmount() {
        BillPaymentActivity bills = open(0);
        // Biller 1, then biller 2: the second fetch must replace the first bill, which is why
        // fetch waits for the bill amount to be cleared.
        fetch(bills, 1, "JP1001", "Mary Deng");
        fetch(bills, 2, "NE3001", "Peter Lado");
        // 80 is the second bill's amount, filled in; the first bill's 150 is gone.
        assertEquals("80", ((EditText) bills.findViewById(R.id.amountedittext)).getText().toString());
        ((EditText) bills.findViewById(R.id.amountedittext)).setText("95");
        tap(bills.findViewById(R.id.button_submit));
        Journeys.waitForCharge(bills); // the PIN is only sent with the bill once the charge's reply has come
        Journeys.typePin(bills, "1234");
        Journeys.waitForReceipt(bills); // the PIN screen itself lists the biller and the amount
        waitFor(bills, "Nile Electric");
        assertTrue(screen(bills), screen(bills).contains("95.00"));
        // The wallet loses the typed 95 plus 0.95, one hundredth of it, so the typed amount was
        // charged, not the bill's 80.
        assertEquals(5000.0 - 95 - 0.95, StandInApp.server.bank.customers.get("0912345678").wallet().balance, 0.001);
    }

    @Test
    public void amountBelowTheBillIsRefused() {
        BillPaymentActivity bills = open(0);
        fetch(bills, 1, "JP1001", "Mary Deng");
        ((EditText) bills.findViewById(R.id.amountedittext)).setText("100");
        tap(bills.findViewById(R.id.button_submit));
        // JP1001's bill is 150.0, so 100 is refused.
        waitFor(bills, "Amount should not be less than payable amount : 150.0");
        // With no PIN key on screen, the payment went no further.
        assertFalse(bills.findViewById(R.id.pin_code_button_0) != null);
    }

    @Test
    public void billWithCentsIsFilledWithThemAndPaid() {
        BillPaymentActivity bills = open(1);
        fetch(bills, 1, "UW2001", "Juba Corner Shop");
        // The cents are kept: the field shows 40.65, not a rounded value.
        assertEquals("40.65", ((EditText) bills.findViewById(R.id.amountedittext)).getText().toString());
        tap(bills.findViewById(R.id.button_submit));
        Journeys.waitForCharge(bills);
        Journeys.typePin(bills, "1234");
        Journeys.waitForReceipt(bills);
        waitFor(bills, "Urban Water");
        assertTrue(screen(bills), screen(bills).contains("40.65"));
    }
}
