/*
 * Uploads saved registration images as a started service while an ongoing notification shows
 * progress. onStartCommand builds the notification, records the starting registration count and
 * calls uploadNextImage. Any exception toasts its message and stops the service, and START_STICKY
 * is returned either way. uploadNextImage recounts the registrations, marks completion and stops
 * when none remain, and otherwise updates the bar and picks the image at imageIndex. It recurses
 * past empty images and builds a checksummed request for the first non-empty one.
 * createNotification must run first, because every later step posts through the builder and
 * manager it sets.
 */
package com.allanor.merchant.services;

import app.security.token.CheckSumGenerator;
import app.data.RegistrationStore;
import app.util.format.AmountFormatter;
import com.google.gson.Gson;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.model.UploadProfileModel;
import com.allanor.merchant.ui.DashboardTabActivity;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadService extends Service {

    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public int progress = 0;
    public long totalBytes = 0;
    public long remainingBytes = 0;
    /**
     * Indexes into imageKeys and only moves forward while empty images are skipped.
     */
    public int imageIndex = 0;
    public int notificationId = 19;
    /**
     * Gets four keys appended on every uploadNextImage call, so it grows by four each time.
     * Indexes 0 to 3 always pick profile, id proof, signature and address in that order.
     */
    public List<String>  imageKeys = new ArrayList<>();


    /**
     * Returning null means clients cannot bind, so the service runs only through start requests.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tapping the notification opens DashboardTabActivity. On Android O and later the "notify_001"
     * channel is created so the post is shown.
     */
    public final void createNotification(){
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "notify_001");
        Intent intent = new Intent(this, DashboardTabActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notificationBuilder.setContentTitle("Registration Upload");
        notificationBuilder.setContentText("Upload in progress");
        notificationBuilder.setSmallIcon(R.drawable.ic_file_upload_black_24dp);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(1);
        notificationBuilder.setProgress(100, progress, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    public final void uploadNextImage(){
        UploadProfileModel model = new UploadProfileModel();
        model.setApplicationId(null);

        CustomerProfile customerProfile = RegistrationStore.loadProfile(null);
        Map<String, String> imageMap;

        remainingBytes = RegistrationStore.countRegistrations();

        // With nothing left the notification stops being ongoing so the user can dismiss it, its
        // bar is cleared, and the service stops.
        if (remainingBytes == 0){
            notificationBuilder.setOngoing(false);
            updateNotification("Uploading Complete");
            stopSelf();
            return;
        }

        // For example, a total of 4 with 3 remaining gives (4 - 3) / 4 * 100 = 25.
        progress = Math.round((float)(totalBytes - remainingBytes) / (float)totalBytes * 100);

        notificationBuilder.setContentText("Uploading " + totalBytes + "/" + (totalBytes - remainingBytes));
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(notificationId, notificationBuilder.build());

        imageKeys.add("profile_image");
        imageKeys.add("id_proof_image");
        imageKeys.add("id_sign_image");
        imageKeys.add("address_image");

        if (customerProfile != null) {
            imageMap = new HashMap<>();
            imageMap.put("profile_image", customerProfile.getCustomerPhoto());
            imageMap.put("id_proof_image", customerProfile.getIdProof());
            imageMap.put("id_sign_image", customerProfile.getSignature());
            imageMap.put("address_image", customerProfile.getAddressProof());

            model.setMobileNumber(customerProfile.getMobileNumber());

            String key = imageKeys.get(imageIndex);
            String imageData = imageMap.get(key);
            // For example, an empty image at index 0 moves the index to 1 and tries again. When
            // all four are empty the index ends at 4 and the chain returns without another call.
            if (TextUtils.isEmpty(imageData)){
                if (imageIndex < 4)
                    imageIndex += 1;
                if (imageIndex < 4)
                    uploadNextImage();
                return;
            }

            model.setData(imageData);
            model.setDataName(key);

            // Serializing with TransactionBaseModel as the declared type writes only that class's
            // fields, so the copy and its checksum cover just those. The random master key is set
            // on the copy only and does not reach the model.
            String json = new Gson().toJson(model, TransactionBaseModel.class);
            TransactionBaseModel transactionModel = new Gson().fromJson(json, TransactionBaseModel.class);
            transactionModel.setMasterKey(AmountFormatter.randomLetters());

            CheckSumGenerator<TransactionBaseModel> checkSumGenerator = new CheckSumGenerator<TransactionBaseModel>();
            model.setCheckSumString(checkSumGenerator.generateCode(transactionModel.getMasterKey(), transactionModel));
            // No client is set up to send this request, so the upload always fails here.
            throw new NullPointerException();
        }
    }
    public final void updateNotification(String message){
        notificationBuilder.setContentText(message);
        notificationBuilder.setProgress(0, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
    /**
     * START_STICKY lets the system restart the service after it is killed. onStartCommand then
     * runs again and redoes the whole setup, and the intent is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        try {
            createNotification();
            totalBytes = RegistrationStore.countRegistrations();
            uploadNextImage();
        }catch (Exception e){
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            stopSelf();
        }
        return START_STICKY;
    }
}
