/*
 * Uploads saved registration images one by one from an IntentService and keeps an ongoing
 * notification current. onHandleIntent runs on the service's worker thread: it accepts only the
 * upload action, stores the two extras and a new API client in static fields, builds the
 * notification and its channel, records the starting registration count, and calls uploadImages.
 * uploadImages loads the profile, updates the progress bar, and sends each non-empty image with a
 * fresh master key and checksum. It checks the checksum of each reply, clears uploaded fields, and
 * recurses to the next registration once one has no images left. onDestroy reads remainingBytes,
 * the count from the last pass, to mark an unfinished run.
 */
package com.allanor.merchant.services;

import app.security.token.CheckSumGenerator;
import app.security.CryptoException;
import app.security.token.CryptoHelper;
import app.data.RegistrationStore;
import app.network.api.CustomerCareApi;
import app.network.api.ServiceFactory;
import app.common.AppUtils;
import app.util.format.AmountFormatter;
import com.google.gson.Gson;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.UploadProfileModel;
import com.allanor.merchant.ui.DashboardTabActivity;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadIntentService extends IntentService {



    /**
     * Static, so these are shared by every instance. onHandleIntent must set them before
     * uploadImages reads them.
     */
    public static CustomerCareApi apiClient;
    public static String registrationKey;
    public static String applicationId;

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Starts at 1 and keeps its last value whenever a pass computes no new progress.
     */
    public int progress = 1;
    /**
     * Holds the registration count taken once in onHandleIntent, and every progress figure is
     * measured against it.
     */
    public long totalBytes = 0;
    public long remainingBytes = 0;


    public int notificationId = 19;

    public UploadIntentService() {
        super("UploadIntentService");
    }

    /**
     * Progress 0 of max 0 removes the bar and leaves only the message. It depends on
     * notificationManager and notificationBuilder, which onHandleIntent sets up.
     */
    public final void updateNotification(String message){
        notificationBuilder.setContentText(message);
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    public final void uploadImages() throws CryptoException, IOException {
        UploadProfileModel model = new UploadProfileModel();
        model.setApplicationId(applicationId);

        CustomerProfile customerProfile = RegistrationStore.loadProfile(registrationKey);
        Map<String, String> imageMap = null;
        long counter = 0;
        // Recounted on every call, including recursive ones, so progress reflects registrations
        // deleted by earlier passes.
        remainingBytes = RegistrationStore.countRegistrations();

        if (remainingBytes == 0){
            updateNotification("Uploading Complete");
            return;
        }else {
            // For example, a total of 5 with 3 remaining gives counter 2 and progress round(100 *
            // 2 / 5) = 40. If more remain than the total, counter stays 0 and progress keeps its
            // previous value.
            if (remainingBytes < totalBytes) {
                counter = totalBytes - remainingBytes;
            }
            if (counter > 0){
                progress = Math.round(100f * counter / totalBytes);
                System.out.println("counter = " + progress);
            }
        }

        // Shows the total first and the finished count second, so 5 total with 3 left reads
        // "Uploading 5/2".
        notificationBuilder.setContentText("Uploading " + totalBytes + "/" + (totalBytes - remainingBytes));
        notificationBuilder.setProgress(100, progress, false);

        notificationManager.notify(notificationId, notificationBuilder.build());

        if (customerProfile != null) {
            imageMap = new HashMap<>();
            imageMap.put("profile_image", customerProfile.getCustomerPhoto());
            imageMap.put("id_proof_image", customerProfile.getIdProof());
            imageMap.put("id_sign_image", customerProfile.getSignature());
            imageMap.put("address_image", customerProfile.getAddressProof());

            model.setMobileNumber(customerProfile.getMobileNumber());

            // A HashMap gives no fixed order, so the four images go out in an unspecified order.
            for (String key : imageMap.keySet())
            {
                String imageData = imageMap.get(key);
                System.out.println("Key "+ key);
                System.out.println("data "+ imageData);
                // An empty image is skipped while the store still holds other images for this
                // number. Otherwise the registration is deleted and the next one is handled by a
                // recursive call before this loop continues.
                if (TextUtils.isEmpty(imageData)){
                    if (!RegistrationStore.hasNoImages(model.getMobileNumber()))
                        continue;

                    RegistrationStore.deleteRegistration(model.getMobileNumber());
                    uploadImages();
                    continue;
                }

                model.setData(imageData);
                model.setDataName(key);

                model.setCheckSumString(null); // the previous document's checksum is no field of this one
                // The Gson round trip into TransactionBaseModel keeps only the fields that class
                // declares, and the checksum is computed over that copy. The random master key is
                // copied back onto the model so the request carries the key the checksum was built
                // with.
                String json = new Gson().toJson(model);
                TransactionBaseModel transactionModel = new Gson().fromJson(json, TransactionBaseModel.class);
                transactionModel.setMasterKey(AmountFormatter.randomLetters());
                model.setMasterKey(transactionModel.getMasterKey());

                CheckSumGenerator<TransactionBaseModel> checkSumGenerator = new CheckSumGenerator<TransactionBaseModel>();
                model.setCheckSumString(checkSumGenerator.generateCode(transactionModel.getMasterKey(), transactionModel));
                // Runs the request on this worker thread and waits for it. A null body skips
                // verification and leaves the image stored for a later pass.
                UploadProfileModel respModel = apiClient.uploadCustomerDocument(model).execute().body();

                if (respModel != null) {
                    String expectedCheckSum = "";
                    String checkSum = respModel.getCheckSumString();
                    // The reply is viewed through TransactionBaseModel with its checksum cleared,
                    // so dumpFields covers the same kind of field set the request checksum used.
                    // The reply's own master key is used to decrypt its checksum.
                    transactionModel = new Gson().fromJson(new Gson().toJson(respModel),
                            TransactionBaseModel.class);
                    transactionModel.setCheckSumString(null);

                    String masterKey = transactionModel.getMasterKey();

                    StringBuilder stringBuilder = checkSumGenerator
                            .dumpFields(transactionModel, false);

                    String decryptedCheckSum = new CryptoHelper().decrypt(checkSum, masterKey);
                    String ivStr = "";

                    if (decryptedCheckSum.length() > 0) {

                        // For example, a decrypted length of 68 gives sublen 64, so ivStr is the
                        // last 4 characters. A length of 3 gives sublen 0, so ivStr is the whole
                        // string.
                        int sublen = decryptedCheckSum.length();
                        if (sublen > 4)
                            sublen = sublen - 4;
                        else
                            sublen = 0;
                        // Keep at most the last four characters as the suffix.
                        ivStr = decryptedCheckSum.substring(sublen);
                    }

                    // The expected value is the SHA-256 hex of the dumped fields with the suffix
                    // appended, followed by the suffix again. The decrypted checksum must match it
                    // exactly.
                    String sha256hex = AppUtils.sha256Hex(stringBuilder.toString().concat(ivStr));
                    expectedCheckSum = sha256hex.concat(ivStr);
                    boolean checksumValid = false;

                    if (expectedCheckSum != null && decryptedCheckSum.equals(expectedCheckSum)) {
                        checksumValid = true;
                    }

                    // A mismatch shows a toast, asks the service to stop, and returns from this
                    // call only, so any recursive caller still up the stack goes on with its own
                    // loop.
                    if(checksumValid == false){
                        Toast.makeText(getApplicationContext(), "Wrong data from server", Toast.LENGTH_SHORT).show();
                        stopSelf();
                        return;
                    }

                    boolean allImagesUploaded = false;

                    // A non-null status in the reply leaves this image stored and moves on to the
                    // next key.
                    if (respModel.getStatus() != null){
                        continue;
                    }
                    // Clearing the uploaded field first means hasNoImages turns true after the
                    // last image of this registration. That deletes the registration and starts
                    // the next one one recursion level deeper.
                    RegistrationStore.clearField(model.getMobileNumber(), key);

                    if (RegistrationStore.hasNoImages(model.getMobileNumber())) {
                        RegistrationStore.deleteRegistration(model.getMobileNumber());
                        allImagesUploaded = true;
                    }

                    if (allImagesUploaded) {
                        uploadImages();
                    }
                }
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Intents with any other action, and null intents, do nothing.
            if ("com.allanor.client.services.action.upload".equals(action)) {
                final String registrationKey = intent.getStringExtra("com.allanor.client.services.extra.PARAM1");
                final String applicationId = intent.getStringExtra("com.allanor.client.services.extra.PARAM2");
                // The client is built for the applicationId from this intent and replaces any
                // earlier one in the static field.
                apiClient = ServiceFactory.create(com.allanor.merchant.EotWalletApplication.instance.serviceConfig, applicationId);

                UploadIntentService.registrationKey = registrationKey;
                UploadIntentService.applicationId = applicationId;

                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new NotificationCompat.Builder(this, "notify_001");
                Intent dashboardIntent = new Intent(this, DashboardTabActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, dashboardIntent, 0);

                notificationBuilder.setContentTitle("Saved Registration");
                notificationBuilder.setContentText("Upload in progress");
                notificationBuilder.setSmallIcon(R.drawable.ic_file_upload_black_24dp);

                notificationBuilder.setOngoing(true);

                notificationBuilder.setPriority(1);
                // Stays indeterminate until the first uploadImages pass sets a real percentage.
                notificationBuilder.setProgress(100, progress, true);
                // From Android O a notification posts only to an existing channel, so "notify_001"
                // is created here to match the builder's channel id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel notificationChannel = new NotificationChannel("notify_001", "Saved Registration", NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);

                }
                notificationManager.notify(notificationId, notificationBuilder.build());

                // Counted before the first pass so uploadImages has a fixed total to measure the
                // remaining count against.
                totalBytes = RegistrationStore.countRegistrations();

                // Any failure, including CryptoException and IOException from the upload, shows
                // its message in a toast, prints the trace and stops the service.
                try {
                    uploadImages();
                }catch (Exception e){
                    Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    stopSelf();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // IntentService destroys itself once onHandleIntent returns, so this also runs after a
        // normal finish. The notice appears only when the last pass still counted stored
        // registrations.
        if (remainingBytes > 0) {
            System.out.println("ACTION_UPLOAD = " + remainingBytes);
            updateNotification("Upload Interrupted");
        }
    }
}
