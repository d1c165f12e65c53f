/*
 * Starts receipt printing once a device id is known, and asks the user for one first when it is
 * missing. run stores the activity's current transaction on the shared application object. It then
 * either connects and runs a PrintTask straight away, or shows an alert whose positive button
 * opens a second dialog with a device id field. A non-empty id entered there is saved in private
 * shared preferences and leads to the same connect-then-print sequence; an empty id shows a toast
 * instead.
 */
package app.printreceipt.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.PrintReceiptActivity;

import app.common.AppUtils;
import app.device.PrintTask;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;

public final class DeviceIdCheckRunnable implements Runnable {
    public final PrintReceiptActivity activity;

    public DeviceIdCheckRunnable(PrintReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Application application = Application.getInstance();
        CharSequence deviceId = application.getDeviceId();
        EotWalletApplication walletApplication = EotWalletApplication.instance;
        // Set before either branch, so the transaction is already on the application object before
        // any print task starts here.
        walletApplication.printReceiptDetail = this.activity.currentTransaction;
        boolean hasDeviceId = false;
        // A null or zero-length id counts as missing; an id made only of spaces still counts as
        // present.
        if (deviceId != null && deviceId.length() > 0) {
            hasDeviceId = true;
        }

        if (hasDeviceId) {
            // connectDevice is called before the task runs, here and in the dialog path below.
            PrintReceiptActivity.connectDevice(this.activity);
            (new PrintTask(this.activity)).execute(new Void[0]);
        } else {
            PrintReceiptActivity receiptActivity = this.activity;
            String title = MessageCatalog.getMessage(313);
            String message = MessageCatalog.getMessage(911);
            String positiveText = MessageCatalog.getMessage(3);
            // Only the positive button reacts; a click on any other view id does nothing in this
            // handler.
            DialogClickListener clickListener = new DialogClickListener() {
                @Override
                public final void onClick(DialogPlus dialog, View view) {
                    if (view.getId() == R.id.positive_btn) {
                        // The first alert is dismissed before the entry dialog is built, so the
                        // two are never shown together.
                        dialog.dismiss();
                        // asks for the device id in a second dialog
                        View promptsView = LayoutInflater.from(activity).inflate(R.layout.config_device_dialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setView(promptsView);
                        View deviceIdLayout = promptsView.findViewById(R.id.input_layout_device_id);
                        ((TextInputLayout) deviceIdLayout).setHint(MessageCatalog.getMessage(910));
                        final EditText deviceIdInput = (EditText) promptsView.findViewById(R.id.device_id_edittext);
                        Button deviceConfigureBtn = (Button) promptsView.findViewById(R.id.submit);
                        // 8 is View.GONE: the layout's own submit button is hidden and takes no
                        // space, because the dialog's OK button handles submission.
                        deviceConfigureBtn.setVisibility(8);
                        // Not cancelable, so back or an outside touch cannot close it; only OK or
                        // Cancel can.
                        builder.setCancelable(false);
                        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                String enteredId = deviceIdInput.getText().toString();
                                Application app = Application.getInstance();
                                // The entered text is set on Application even when it is empty;
                                // only the branch below saves it.
                                app.setDeviceId(enteredId);
                                if (enteredId.length() > 0) {
                                    // Mode 0 is Context.MODE_PRIVATE; apply writes the id held by
                                    // Application asynchronously under DEVICE_ID.
                                    SharedPreferences preferences = activity.getSharedPreferences("STORAGE_FOR_DEVICE_ID", 0);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    app = Application.getInstance();
                                    editor.putString("DEVICE_ID", app.getDeviceId());
                                    editor.apply();
                                    dialogInterface.dismiss();
                                    PrintReceiptActivity.connectDevice(activity);
                                    (new PrintTask(activity)).execute(new Void[0]);
                                } else {
                                    // An empty id is neither saved nor printed with; only a short
                                    // toast is shown.
                                    Toast.makeText(activity, MessageCatalog.getMessage(328), Toast.LENGTH_SHORT).show();
                                }

                            }
                        };
                        builder.setPositiveButton("OK", positiveClickListener);
                        // Cancel uses the shared dismiss-only listener, so nothing is stored and
                        // no print starts.
                        builder.setNegativeButton("Cancel", DismissOnClickListener.INSTANCE);
                        builder.setTitle(MessageCatalog.getMessage(313));
                        builder.create().show();
                    }

                }
            };
            // The alert's title, message and button text all come from the message catalog.
            AppUtils.showAlertWithPositive(receiptActivity, title, message, positiveText, clickListener);
        }

    }
}
