/*
 * Lists saved registrations and starts their upload. A session key is derived from the merchant's
 * mobile number by passing its first eight characters twice to StringUtils.concat, both when the
 * screen opens and again on upload. onCreate loads the registrations on an IO thread with
 * RegistrationsLoader and delivers them to SavedRegistrationSubscriber on the main thread.
 * onClickUpload starts UploadIntentService with the key and application id unless that service is
 * already running, and then leaves the screen. If the number fails
 * PhoneNumberUtils.isGlobalPhoneNumber, an alert is shown instead in both places.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.SavedRegistrationSubscriber;
import app.ui.adapter.SavedRegistrationAdapter;
import app.data.RegistrationsLoader;
import app.text.StringUtils;
import app.common.AppUtils;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.services.UploadIntentService;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SavedRegistrationActivity extends AppCompatActivity {
    public SavedRegistrationAdapter adapter;
    public TextView emptyView;
    public Button uploadButton;
    public String sessionKey;
    public ProgressDialog progressDialog;

    /**
     * Recomputes the session key rather than reusing the one from onCreate, then starts the upload
     * or reports that one is in progress.
     */
    public void onClickUpload(View view) {

        String phone = EotWalletApplication.instance.getMobileNumber();
        if(PhoneNumberUtils.isGlobalPhoneNumber(phone)){
            // the key is built from the first 8 characters of the number
            String key = phone.substring(0,8);
            sessionKey = StringUtils.concat(key, key);

            boolean isUploading = false;

            // The running services are scanned by class name, so a second upload is not started
            // while an UploadIntentService is still listed; in that case a toast is shown instead.
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (UploadIntentService.class.getName().equals(service.service.getClassName())) {
                        isUploading = true;
                        break;
                    }
                }
            }

            if (!isUploading){
                Context applicationContext = getApplicationContext();
                String userId = EotWalletApplication.instance.getApplicationId();
                Intent intent = new Intent(applicationContext, UploadIntentService.class);
                // The action string and both extra keys must match what UploadIntentService reads:
                // PARAM1 carries the session key and PARAM2 carries the application id.
                intent.setAction("com.allanor.client.services.action.upload");
                intent.putExtra("com.allanor.client.services.extra.PARAM1", sessionKey);
                intent.putExtra("com.allanor.client.services.extra.PARAM2", userId);
                applicationContext.startService(intent);
            } else {
                Toast.makeText(this, "Uploading...", Toast.LENGTH_SHORT).show();
            }

            // The screen is closed whether a new upload was started or one was already running.
            onBackPressed();
        } else {
            AppUtils.showAlertWithConfirm(this, "", "Application not initialized properly with server. Try to login again or contact help desk");
        }
    }

    /**
     * Static so that code holding the activity, such as the subscriber, can dismiss the dialog;
     * the null check covers the case where the field is not set.
     */
    public static void dismissProgress(SavedRegistrationActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_registration);

        Toolbar toolbar = findViewById(R.id.toolbar_saved_reg);
        toolbar.setTitle(R.string.saved_registration_title_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        emptyView = findViewById(R.id.tv_empty_list);
        uploadButton = findViewById(R.id.btn_upload);

        adapter = new SavedRegistrationAdapter();
        RecyclerView recyclerView = findViewById(R.id.rv_saved_registration);
        recyclerView.setAdapter(adapter);

        // Becomes false only when the stored mobile number is not a global phone number, and in
        // that case nothing is loaded.
        boolean serverInit = true;
        String phone = EotWalletApplication.instance.getMobileNumber();
        if(PhoneNumberUtils.isGlobalPhoneNumber(phone)){
            String key = phone.substring(0,8);
            sessionKey = StringUtils.concat(key, key);
        } else {
            serverInit = false;
        }

        if (serverInit) {
            // The loader runs on the IO scheduler, and the result is observed on the main thread,
            // so the subscriber can update views.
            Observable.fromCallable(new RegistrationsLoader(sessionKey))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SavedRegistrationSubscriber(this));
        } else
            AppUtils.showAlertWithConfirm(this, "", "Application not initialized properly with server. Try to login again or contact help desk");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
