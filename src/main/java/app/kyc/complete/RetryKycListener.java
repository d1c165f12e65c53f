package app.kyc.complete;

import android.content.DialogInterface;

import com.allanor.merchant.ui.kyc.CompleteKycActivity;

/**
 * Dialog button that leaves the KYC screen through the activity's static closeKycScreen method.
 */
public class RetryKycListener implements DialogInterface.OnClickListener {

    public final CompleteKycActivity activity;

    public RetryKycListener(CompleteKycActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CompleteKycActivity.closeKycScreen(activity);
    }
}
