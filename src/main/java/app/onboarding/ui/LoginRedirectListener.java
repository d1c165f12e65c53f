/*
 * Dialog button handler on the sign-up screen. It closes the activity's dialog, opens the login
 * screen and finishes sign-up so that screen leaves the back stack.
 */
package app.onboarding.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.allanor.merchant.ui.signup.SignUpActivity;
import com.allanor.merchant.ui.views.LoginActivity;

public class LoginRedirectListener implements DialogInterface.OnClickListener {

    public final SignUpActivity activity;

    public LoginRedirectListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses the dialog held by the activity, not the one passed in.
        activity.dialog.dismiss();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
