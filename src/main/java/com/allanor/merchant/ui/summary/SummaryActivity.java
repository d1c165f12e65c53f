/*
 * Shows a review screen for a customer registration. The four Base64 images come from the profile
 * in the shared transaction model, and the list rows come from the "list" extra. Send OTP requests
 * a registration OTP for the number in the "mob" extra, and a type 131 reply is shown as a toast.
 * Proceed sends an image-free copy of the profile as type 101. A 101 success opens a dialog whose
 * positive button saves the profile in the background under a user name built from the stored
 * mobile number. The shared model is briefly swapped for the OTP request and restored afterwards,
 * and back leaves the full profile in it.
 */
package com.allanor.merchant.ui.summary;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.PostRunnable;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.data.RegistrationSaver;
import app.data.RegistrationStore;
import app.summary.SummaryAdapter;
import app.summary.SummaryData;
import app.summary.SummarySaveObserver;
import app.crypto.error.WalletException;
import app.common.AppUtils;
import app.util.format.AmountFormatter;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;
import app.text.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.model.TransactionBaseModel;

public class SummaryActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

    /**
     * Alias for RESULT_CANCELED, set when the user leaves with back.
     */
    public static final int RESULT_NONE = RESULT_CANCELED;
    /**
     * Read from the shared model in onCreate and read again when the registration success dialog
     * is confirmed.
     */
    public CustomerProfile profile;
    public Button otpButton;
    public WalletApiClient walletClient;

    /**
     * Empty or null data is replaced by a single space before decoding; any image Glide fails to
     * load shows the error drawable instead.
     */
    public final void loadBase64Image(String data, ImageView iv) {
        if (TextUtils.isEmpty(data)) {
            data = " ";
        }

        byte[] decodedString = Base64.decode(data, Base64.DEFAULT);
        Glide.with(this)
                .load(decodedString)
                .error(R.drawable.ic_do_not_disturb_alt_black_48dp)
                .into(iv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);

        TextInputLayout otpLayout = (TextInputLayout) findViewById(R.id.til_otp);
        // Read later inside the Proceed listener, so it is kept as a local captured by that
        // listener.
        EditText otpField = (EditText) findViewById(R.id.et_otp);
        otpButton = (Button) findViewById(R.id.btn_send_otp);
        RecyclerView summaryView = (RecyclerView) findViewById(R.id.rv_summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);

        toolbar.setTitle("Summary");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Enables the up arrow, which reaches onOptionsItemSelected and then onBackPressed.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        walletClient = new WalletApiClient();
        otpButton.setOnClickListener(this);

        try {
            // If this throws, the images are not loaded and profile stays as it was.
            profile = EotWalletApplication.getTransactionModel();

            ImageView photo = (ImageView) findViewById(R.id.iv_profile_id);
            ImageView cardId = (ImageView) findViewById(R.id.iv_id);
            ImageView address = (ImageView) findViewById(R.id.iv_addrs_id);
            ImageView sign = (ImageView) findViewById(R.id.iv_signature);

            loadBase64Image(profile.getCustomerPhoto(), photo);
            loadBase64Image(profile.getIdProof(), cardId);
            loadBase64Image(profile.getAddressProof(), address);
            loadBase64Image(profile.getSignature(), sign);
        } catch (WalletException e) {
            e.printStackTrace();
        }

        summaryView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SummaryAdapter adapter = new SummaryAdapter();
        // The list rows arrive as a Serializable SummaryData under the "list" extra.
        SummaryData data = (SummaryData) getIntent().getExtras().getSerializable("list");
        adapter.items = data.items;
        adapter.notifyDataSetChanged();

        summaryView.setAdapter(adapter);

        findViewById(R.id.btn_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same click throttle as onClick.
                if (!AmountFormatter.isClickAllowed()) {
                    return;
                }
                try {
                    // 101 is used as both request and transaction type; onActionResult matches the
                    // response on 101.
                    profile.setRequestType(101);
                    profile.setTransactionType(101);
                    // An OTP typed here, after Send OTP on this screen, replaces the form's one.
                    if (otpField.getText().length() > 0) {
                        // The OTP is stored as the pinEncoder digest, not as the typed text.
                        profile.setCustomerOTP(EotWalletApplication.instance.pinEncoder.digest(otpField.getText().toString()));
                    }
                    // The updated profile goes back into the shared model, where the success
                    // dialog later reads it.
                    EotWalletApplication.setTransactionModel(profile);

                    // Send a copy of the profile without its image data
                    CustomerProfile requestProfile = new Gson().fromJson(new Gson()
                            .toJson(profile), CustomerProfile.class);
                    requestProfile.setAddressProof("");
                    requestProfile.setCustomerPhoto("");
                    requestProfile.setSignature("");
                    requestProfile.setIdProof("");

                    uiHandler.post(new PostRunnable(SummaryActivity.this,
                            SummaryActivity.this, "Registering..."));
                    walletClient.registerCustomer(SummaryActivity.this, requestProfile);
                } catch (WalletException e) {
                    e.printStackTrace();
                    // Failures show an alert titled with message 825 instead of sending.
                    AppUtils.showAlertWithConfirm(SummaryActivity.this,
                            MessageCatalog.getMessage(825),
                            e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the client's reference to this activity before the activity is torn down.
        walletClient.listener = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (!AmountFormatter.isClickAllowed()) {
            return;
        }

        if (v.getId() == R.id.btn_send_otp) {
            uiHandler.post(new PostRunnable(this, this, "Sending OTP"));

            TransactionBaseModel baseModel = new TransactionBaseModel();
            baseModel.setMobileNumber(getIntent().getStringExtra("mob"));
            // The OTP request is built from a shared transaction model that holds only the mobile
            // number from the "mob" extra. The full profile goes back once the request is sent,
            // since onCreate reads it from there again when the screen is recreated.
            EotWalletApplication.setTransactionModel(baseModel);

            try {
                // A failure is only logged; the next line still restores the profile.
                walletClient.requestRegistrationOtp(this);
            } catch (WalletException e) {
                e.printStackTrace();
            }
            // Outside the try, so the full profile is put back whether or not the request threw.
            EotWalletApplication.setTransactionModel(profile);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the full profile in the shared model for the form below.
        EotWalletApplication.setTransactionModel(profile);
        // Tells the caller nothing was completed on this screen.
        setResult(RESULT_NONE);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActionResult(Status status, Exception result) {
        // The exception overload only clears the progress dialog.
        hideProgressDialog();
    }

    @Override
    public void onActionResult(Status status, final Object result) {
        hideProgressDialog();

        // Cast before the status check because both branches read fields from it.
        TransactionBaseModel responseModel = (TransactionBaseModel) result;

        if (status == Status.SUCCESS) {
            // 131 answers the OTP request and 101 answers the registration.
            if (responseModel.getTransactionType() == 131) {
                Toast.makeText(this, responseModel.getMessageDescription(),
                        Toast.LENGTH_SHORT).show();
            } else if (responseModel.getTransactionType() == 101) {
                // A 101 response is a CustomerProfile carrying the success text.
                String message = ((CustomerProfile) result).getSuccessResponse();

                DialogClickListener listener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            case R.id.positive_btn:

                                // The number comes from the application instance, not from the
                                // "mob" extra.
                                String mobileNumber = EotWalletApplication.instance.getMobileNumber();

                                try {
                                    // Reloads the profile stored by Proceed, which includes any
                                    // OTP digest.
                                    profile = EotWalletApplication.getTransactionModel();
                                } catch (WalletException e) {
                                    e.printStackTrace();
                                }

                                profile.setTransactionTime(System.currentTimeMillis());
                                // Example: for the mobile number "5551234567", the prefix
                                // "55512345" is passed twice to StringUtils.concat to form the
                                // user name.
                                if (PhoneNumberUtils.isGlobalPhoneNumber(mobileNumber)) {
                                    String userName = mobileNumber.substring(0, 8);
                                    userName = StringUtils.concat(userName, userName);
                                    // Save the registration in the background and report back on the main thread
                                    Observable.fromCallable(new RegistrationSaver(profile, userName))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SummarySaveObserver(SummaryActivity.this));
                                } else {
                                    Toast.makeText(SummaryActivity.this, "Application not initialized " +
                                            "properly with server. Try to login again or contact help desk", Toast.LENGTH_SHORT).show();
                                }

                                // The dialog is dismissed whichever branch ran.
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Titled with message 854, with a single positive button labelled with message 3.
                AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(854),
                        message, MessageCatalog.getMessage(3),
                        listener);
            }
        } else {
            // Every status other than SUCCESS shows the server's description.
            AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(854),
                    responseModel.getMessageDescription());
        }
    }

    @Override
    public void onActionResult(Status status, String result) {
        hideProgressDialog();
        // The string overload always shows an alert with the text, whatever the status.
        AppUtils.showAlertWithConfirm(this, MessageCatalog.getMessage(854),
                result);
    }
}
