/*
 * Builds and shows a spinner progress dialog that cannot be cancelled and is titled with the given
 * message. It stores the dialog in the activity's progressDialog so hideProgressDialog can dismiss
 * it, and each run replaces that reference. It must run on the main thread, which is why
 * BaseActivity posts it through uiHandler.
 */
package app.printreceipt.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.allanor.merchant.R;

public class PostRunnable implements Runnable {

    public final BaseActivity baseActivity;

    @Override
    public void run() {
        baseActivity.progressDialog = new ProgressDialog(context);
        baseActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        baseActivity.progressDialog.setTitle(message);
        baseActivity.progressDialog.setMessage(baseActivity.getString(R.string.please_wait_txt));

        baseActivity.progressDialog.setCancelable(false);
        baseActivity.progressDialog.show();
    }

    public PostRunnable(BaseActivity baseActivity, Context context, String message) {
        this.baseActivity = baseActivity;
        this.context = context;
        this.message = message;
    }

    public final Context context;
    public final String message;
}
