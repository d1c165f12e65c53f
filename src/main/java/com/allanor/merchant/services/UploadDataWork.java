/*
 * Runs as a WorkManager worker that also takes results as a ResultCallback. doWork makes a new
 * WalletApiClient, reads the String input stored under "key", and maps a checksum step to success
 * or failure. A successful result callback counts it in successCount, deletes the stored
 * registration when the returned profile has no status, and then calls doWork again for another
 * pass. progressHandler shows a progress notification and a toast on the main thread for each
 * message it receives.
 */
package com.allanor.merchant.services;

import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.data.RegistrationStore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerProfile;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

public class UploadDataWork extends Worker implements ResultCallback {

    /**
     * Replaced with a new client on every doWork call, so onStopped clears the listener only on
     * the most recent one.
     */
    public WalletApiClient registrationUploader;
    public int successCount = 0;

    public NotificationManagerCompat notificationCompat;
    public NotificationCompat.Builder notificationBuilder;
    public int notificationId = 19;

    /**
     * Bound to the main looper so handleMessage runs on the UI thread, where the Toast is shown.
     * msg.arg1 is read as a percentage against a maximum of 100, and posting under the fixed id 19
     * replaces the previous progress notification in place.
     */
    public Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            notificationCompat = NotificationManagerCompat.from(getApplicationContext());
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "112");
            notificationBuilder.setContentTitle("Registration Upload");
            notificationBuilder.setContentText("Upload in progress");
            notificationBuilder.setSmallIcon(R.drawable.fingerprint_icon);
            notificationBuilder.setPriority(1);
            notificationBuilder.setProgress(100, progress, false);
            notificationCompat.notify(notificationId, notificationBuilder.build());
            Toast.makeText(getApplicationContext(), "Uploading registration data", Toast.LENGTH_SHORT).show();
        }
    };

    public UploadDataWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void onStopped() {
        // Detaches this worker from the client so results that arrive after the stop are not
        // delivered to it.
        registrationUploader.listener = null;
    }

    @NonNull
    @Override
    public Result doWork() {
        registrationUploader = new WalletApiClient();
        String appId = "key";

        Object obj = getInputData().getKeyValueMap().get(appId);
        // A missing entry or a value that is not a String leaves str null.
        String str = obj instanceof String ? (String) obj : (String) null;
        // Any exception thrown here prints its stack trace and turns the run into
        // Result.failure(). Only a normal finish reaches Result.success().
        try {
            CustomerProfile profile = null;
            profile.generateFullCheckSum();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }

    /**
     * Results carrying only a message or an exception, and update notices, are ignored.
     */
    @Override
    public void onActionResult(Status status, String message) {

    }

    @Override
    public void onActionResult(Status status, Object result) {
        // Only SUCCESS is handled, so every other status leaves the count and the stored data
        // unchanged.
        if (status == Status.SUCCESS) {
            successCount++;
            CustomerProfile profile = (CustomerProfile) result;
            // A null status marks the profile as done, so its registration is deleted by mobile
            // number before the next pass starts.
            if (profile.getStatus() == null) {
                RegistrationStore.deleteRegistration(profile.getMobileNumber());
            }
            // The Result returned here is discarded. It only drives another pass from inside the
            // callback.
            doWork();
        }
    }

    @Override
    public void onActionResult(Status status, Exception e) {

    }

    @Override
    public void updateApplication(String url, String version) {

    }


}
