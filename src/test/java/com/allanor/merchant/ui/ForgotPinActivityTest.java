/*
 * Tests ForgotPinActivity. requestOtp runs the login screen's number check, opens the screen with
 * the merchant's number and submits it, so the server issues an OTP and the new-PIN dialog
 * appears. submit then fills the dialog's PIN, confirmation and OTP fields and presses its button.
 * The tests check the server's PIN hash and whether the dialog stays shown.
 */
package com.allanor.merchant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allanor.merchant.Journeys;
import com.allanor.merchant.R;
import com.allanor.merchant.StandInApp;
import com.allanor.merchant.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import walletserver.Bank;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPinActivityTest {
    static final String MERCHANT = "0912345678";

    /** The screen as LoginActivity opens it (extra "mobile"): submitting the number brings the OTP and the new-PIN dialog. */
    static ForgotPinActivity requestOtp() {
        Journeys.checkNumber(Journeys.openLogin(), MERCHANT); // the login screen's number check exchanges the session key
        ForgotPinActivity screen = Robolectric.buildActivity(ForgotPinActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForgotPinActivity.class).putExtra("mobile", MERCHANT)).setup().get();
        Journeys.click(screen.findViewById(R.id.btn_submit));
        // The dialog is only created after the server replies, so the wait tests for null before
        // isShowing.
        Wait.until("the new PIN dialog", () -> screen.dialog != null && screen.dialog.isShowing());
        assertEquals("An OTP has been sent to " + MERCHANT, ShadowToast.getTextOfLatestToast());
        return screen;
    }

    static void submit(ForgotPinActivity screen, String pin, String otp) {
        screen.newPinInput.setText(pin);
        // The same value goes into both fields, so a mismatched confirmation is never the reason
        // for a refusal.
        screen.confirmPinInput.setText(pin);
        screen.otpInput.setText(otp);
        Journeys.click(screen.dialog.findViewById(R.id.btn_submit));
    }

    @Test
    public void newPinWithTheOtpReplacesTheLoginPin() {
        ForgotPinActivity screen = requestOtp();
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        submit(screen, "9632", merchant.otp);
        // On success the screen finishes and closes the dialog, and the server holds the hash of
        // 9632.
        Wait.until("the reset", () -> screen.isFinishing());
        assertEquals("Your PIN has been reset", ShadowToast.getTextOfLatestToast());
        assertEquals(WalletServer.hash("9632"), merchant.pinHash);
        assertFalse(screen.dialog.isShowing());
    }

    @Test
    public void wrongOtpShowsTheServerMessage() {
        ForgotPinActivity screen = requestOtp();
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        // Picks whichever of two six-digit codes differs from the issued OTP, so the submission is
        // wrong on every run.
        submit(screen, "9632", merchant.otp.equals("000000") ? "111111" : "000000");
        Wait.until("the refusal", () -> "Invalid OTP".equals(screen.messageText.getText().toString()));
        // The login PIN hash is unchanged and the dialog stays open for another try.
        assertEquals(WalletServer.hash("1234"), merchant.pinHash);
        assertTrue(screen.dialog.isShowing());
    }

    @Test
    public void emptyPinIsAskedForAndNothingIsSent() {
        ForgotPinActivity screen = requestOtp();
        Bank.Customer merchant = StandInApp.server.bank.customer(MERCHANT);
        String otp = merchant.otp;
        submit(screen, "", otp);
        // An empty PIN is caught on the device: the field shows its error while the server's OTP
        // and PIN hash are untouched, so no request was sent.
        assertEquals(screen.getString(R.string.please_enter_n_digit_new_pin_txt), screen.newPinLayout.getError().toString());
        assertEquals(otp, merchant.otp);
        assertEquals(WalletServer.hash("1234"), merchant.pinHash);
    }
}
