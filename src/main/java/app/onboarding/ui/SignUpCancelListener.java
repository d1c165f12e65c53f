/*
 * Dialog button handler that dismisses the sign-up activity's dialog and then finishes the
 * activity, ending sign-up.
 */
package app.onboarding.ui;

import android.content.DialogInterface;

import com.allanor.merchant.ui.signup.SignUpActivity;

public class SignUpCancelListener implements DialogInterface.OnClickListener {

    public final SignUpActivity activity;

    public SignUpCancelListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
