package com.allanor.merchant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.allanor.merchant.ui.ActivationActivity;
import com.allanor.merchant.ui.views.LoginActivity;

import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

/** Encrypted bodies and checksums (both switches on) between the app and the stand-in, through login. */
@RunWith(RobolectricTestRunner.class)
public class SecureChannelTest {

    @Before
    public void bothSwitchesOn() {
        EotWalletApplication.encryptionEnabled = true;
        EotWalletApplication.checksumEnabled = true;
    }

    /** The number check on the login screen, and the alert the app shows. */
    private static String checkNumberAlert(String mobile) {
        LoginActivity login = Journeys.openLogin();
        login.userNameEdit.setText(mobile);
        Journeys.click(login.loginButton);
        Wait.until("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void loginRunsEncryptedAndChecksummedBothWays() {
        // number check (setUpApplication) and PIN (initiate): each request and reply sealed and signed
        Intent next = Journeys.login("0912345678", "1234");
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
        // the stand-in unwrapped the app's session key and holds it for this device
        assertArrayEquals(EotWalletApplication.instance.secureChannel.sessionKey, StandInApp.server.wire.sessionKeys.get(EotWalletApplication.instance.getApplicationId()));
    }

    @Test
    public void replyWithBrokenChecksumIsRefused() {
        StandInApp.server.inTransit = reply -> reply.addProperty("mobileNumber", "0999999999");
        assertEquals("Wrong data from server. Please contact help desk", checkNumberAlert("0912345678"));
    }

    @Test
    public void bodyTheStandInCannotDecryptIsRefused() throws Exception {
        // the app wraps its session key under a public key whose private half the stand-in lacks
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        RSAPublicKey other = (RSAPublicKey) generator.generateKeyPair().getPublic();
        EotWalletApplication.instance.secureChannel.rsaCipher.keyParameters =
                new RSAKeyParameters(false, other.getModulus(), other.getPublicExponent());
        assertEquals("Unable to process the request, please try after some time.", checkNumberAlert("0912345678"));
        assertFalse(StandInApp.server.bank.devices.containsValue("0912345678"));
        assertTrue(StandInApp.server.wire.sessionKeys.isEmpty());
    }
}
