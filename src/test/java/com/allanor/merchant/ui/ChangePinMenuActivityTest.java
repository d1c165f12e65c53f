/*
 * Tests ChangePinMenuActivity as opened from the dashboard with an integer "type" extra, covering
 * the login-PIN change, the transaction-PIN change and the transaction-PIN reset. Each test
 * activates the merchant and types one digit stream of old PIN, new PIN and confirmation. It then
 * dismisses the result dialog and checks both the new hash on the server and that the screen
 * finishes.
 */
package com.allanor.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.StandInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import walletserver.Bank;
import walletserver.WalletServer;

/** The menu's PIN screens (extra "type" as the sub-options menu sends it): 3 login PIN, 5 transaction PIN, 8 reset. */
@RunWith(RobolectricTestRunner.class)
public class ChangePinMenuActivityTest {
    static final String MERCHANT = "0912345678";

    /**
     * Builds the screen with the dashboard as the intent's context, as the menu launches it;
     * setup() brings it to resumed.
     */
    static ChangePinMenuActivity open(DashboardTabActivity dashboard, int type) {
        return Robolectric.buildActivity(ChangePinMenuActivity.class,
                new Intent(dashboard, ChangePinMenuActivity.class).putExtra("type", type)).setup().get();
    }

    @Test
    public void changesLoginPin() {
        ChangePinMenuActivity menu = open(Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470"), 3);
        // 2580 is the login PIN set at activation, followed by the new PIN 3691 typed twice.
        Journeys.typePin(menu, "2580" + "3691" + "3691");
        assertEquals("Your login PIN has been changed successfully.", Journeys.pressOk(menu));
        assertEquals(WalletServer.hash("3691"), StandInApp.server.bank.customer(MERCHANT).pinHash);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void changesTransactionPin() {
        ChangePinMenuActivity menu = open(Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470"), 5);
        Journeys.typePin(menu, "1470" + "7410" + "7410");
        assertEquals("Your transaction PIN has been changed", Journeys.pressOk(menu));
        assertEquals(WalletServer.hash("7410"), StandInApp.server.bank.customer(MERCHANT).txnPinHash);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void resetTransactionPinSendsANewOneThenAsksForTheChange() {
        ChangePinMenuActivity menu = open(Journeys.activateToDashboard(MERCHANT, "1234", "2580", "1470"), 8);
        // The reset first asks for confirmation, then reports the new PIN sent to the merchant's
        // number.
        assertEquals("Do you want to reset your transaction PIN?", Journeys.pressOk(menu));
        assertEquals("A new PIN has been sent to 0912345678", Journeys.pressOk(menu));
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        // The reset already makes the sent PIN the transaction PIN on the server, which is why it
        // works as the old PIN on the next line.
        assertEquals(WalletServer.hash(merchant.sentPin), merchant.txnPinHash);
        Journeys.typePin(menu, merchant.sentPin + "8520" + "8520");
        assertEquals("Your transaction PIN has been changed", Journeys.pressOk(menu));
        assertEquals(WalletServer.hash("8520"), merchant.txnPinHash);
        assertTrue(menu.isFinishing());
    }
}
