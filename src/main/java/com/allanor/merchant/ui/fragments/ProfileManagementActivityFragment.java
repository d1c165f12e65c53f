/*
 * Runs a customer registration form inside a fragment. It collects personal details, a mobile
 * number with an OTP, a state and city chosen from the local Cities and Quarters tables, and KYC
 * images. Image picks go from onClick through ImagePicker to onImagePicked and updateImage, which
 * encodes the image off the main thread and stores the result on the shared customerProfile model.
 * Submit runs isProfileManagementDataValid; on success it copies the form into customerProfile,
 * publishes that as the application's current model and opens SummaryActivity with request code
 * 128. WalletApiClient results come back through the onActionResult overloads, and
 * onActivityResult either finishes, reloads the model or forwards to the picker.
 */
package com.allanor.merchant.ui.fragments;

import app.util.format.AmountFormatter;
import app.data.ApplicationProfileTable;
import app.resources.MessageCatalog;
import app.crypto.error.WalletException;
import app.documents.KycDocType;
import app.summary.SummaryData;
import app.dialog2.ImageEncodeTask;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;
import app.text.StringUtils;
import app.common.AppUtils;
import app.image.ImagePicker;
import app.image.ImagePickListener;
import androidx.fragment.app.Fragment;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.CustomerProfile;
import com.allanor.merchant.model.TransactionBaseModel;
import com.allanor.merchant.ui.ProfileManagementActivity;
import com.allanor.merchant.ui.summary.SummaryActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as click listener for the form controls, as the ResultCallback passed to WalletApiClient
 * calls and as the ImagePickListener for ImagePicker. All three kinds of events land on this one
 * instance and share its fields.
 */
public class ProfileManagementActivityFragment extends WalletAbstractFragment implements  View.OnClickListener, ResultCallback, ImagePickListener
{
    public static final String TAG = ProfileManagementActivityFragment.class.getName();
    private TextInputLayout til_first_name, til_last_name, til_dob, til_middle_name, til_mobile_number, til_address, input_layout_security_answer, til_otp;
    private EditText et_first_name, et_last_name, et_dob, et_middle_name, et_mobile_number, et_address, securityAnsweredittext, et_otp;
    private CircleImageView civ_profile_pic;
    private Button btn_verify;
    private TextView tv_choose_pic;
    private ImageView profile_pic_imageview, id_proof_pic_imageview, address_proof_pic_imageview, signature_proof_imageview;
    private RadioButton rb_male, rb_female;
    /**
     * Holds the view that last failed validation. It is not reset between submits, so
     * isProfileManagementDataValid first clears its old error, and a later run that sets no new
     * target still applies an empty error and focus to it.
     */
    private View focusView;
    private MaterialSpinner titleSpinner, language_spinner, securityQuestionSpinner, citySpinner, city_quarter_spinner;
    /**
     * Images are written to this model as soon as they are encoded, while the text fields are
     * copied in only by setDataToModelAndProceed at submit time. onActivityResult may replace the
     * instance with the application's current model.
     */
    private CustomerProfile customerProfile;

    public static Fragment newInstance() {
        return new ProfileManagementActivityFragment();
    }

    /**
     * Maps a document code, as set in documentType, to the picked URI's path. Only the keys are
     * read in this class: validation requires the profile code to be present.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> capturedPhotosLocations = new HashMap<>();


    /**
     * Code of the document slot the next picked image belongs to. onClick sets it before starting
     * the picker, and updateImage's observer reads it only when encoding finishes, so it must not
     * change in between.
     */
    private int documentType;
    private String documentTypeString;
    /**
     * Starts at 4 and is changed only through setSelectedPreference.
     */
    private int selectedPreference = 4;
    /**
     * Id-to-name maps behind the option spinners. The city and quarter maps are LinkedHashMaps so
     * spinner order follows each query's ORDER BY, and selected names are turned back into ids
     * with findKeyByValue.
     */
    private Map<Integer, String> securityQuestionHashMap, cityHashMap, quarterHashMap;

    private ImagePicker imagePicker;
    /**
     * Created in onCreate; its listener field is cleared in onDestroy.
     */
    private WalletApiClient servicesActions;
    private long mLastClickTime = 0;


    /**
     * Builds the label and value rows for SummaryActivity from customerProfile plus the current
     * spinner texts, so it must run after setDataToModelAndProceed has filled the model. The date
     * of birth is formatted back with the same dd-MM-yyyy pattern it was parsed with.
     */
    private SummaryData getSummaryList() {
        SummaryData summaryData = new SummaryData();
        ArrayList<SummaryData.SummaryItem> summaryItems = new ArrayList<>();

        summaryItems.add(new SummaryData.SummaryItem("Customer Name",customerProfile.getTitle() + " " + customerProfile.getFirstName()
                + " " + customerProfile.getMiddleName() + " " + customerProfile.getLastName()));

        summaryItems.add(new SummaryData.SummaryItem("Gender",customerProfile.getGender()));
        summaryItems.add(new SummaryData.SummaryItem("Date of birth","" + AppUtils.formatTimestamp(customerProfile.getDob(), "dd-MM-yyyy")));
        summaryItems.add(new SummaryData.SummaryItem("Mobile Number","" + customerProfile.getMobileNumber()));
        summaryItems.add(new SummaryData.SummaryItem("Address",customerProfile.getAddress()));
        // State shows the city spinner's text, not the id stored on the model.
        summaryItems.add(new SummaryData.SummaryItem("State",citySpinner.getSelectedItem().toString()));

        if(city_quarter_spinner.getVisibility() == View.VISIBLE) {
            summaryItems.add(new SummaryData.SummaryItem("City/County",city_quarter_spinner.getSelectedItem().toString()));
        }

        summaryData.items = summaryItems;

        return summaryData;
    }
    public void updateProgressMessage(String message) {
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, setting errorMessage and
     * focusView; for example, with both last name and address empty only the last-name error
     * appears. When every check passes it saves the form and opens SummaryActivity with request
     * code 128, whose result onActivityResult handles.
     */
    private void isProfileManagementDataValid() {
        String errorMessage = "";
        // Clears the error left on the field that failed last time before the new checks run.
        if (focusView instanceof TextInputLayout) {
            ((TextInputLayout) focusView).setError("");
        } else if (focusView != null) {
            ((MaterialSpinner) focusView).setError("");
        }

        // A missing profile photo only shows an indefinite snackbar; errorMessage stays empty, so
        // no field error text is set for it.
        if(capturedPhotosLocations.isEmpty() || !capturedPhotosLocations.containsKey(KycDocType.PROFILE.code)) {
            //profile pic is mandatory, so show this msg and wait for user selection
            Snackbar.make(tv_choose_pic, R.string.please_select_profile_pic_txt, Snackbar.LENGTH_INDEFINITE).show();
        } else if (titleSpinner.getSelectedItemPosition() == 0) {
            // Spinner position 0 counts as no choice here, and likewise for the state spinner
            // further down.
            errorMessage = getString(R.string.please_select_title_txt);
            focusView = titleSpinner;
        } else if (StringUtils.getTextLength(et_first_name) == 0) {
            errorMessage = getString(R.string.please_enter_first_name_txt);
            focusView = til_first_name;
        } else if (StringUtils.getTextLength(et_last_name) == 0) {
            errorMessage = getString(R.string.please_enter_last_name_txt);
            focusView = til_last_name;
        } else if (StringUtils.getTextLength(et_dob) == 0) {
            errorMessage = getString(R.string.please_select_dob_txt);
            focusView = til_dob;
        } else if (StringUtils.getTextLength(et_mobile_number) == 0) {
            errorMessage = getString(R.string.please_enter_mobile_txt);
            focusView = til_mobile_number;
        } else if (StringUtils.getTextLength(et_mobile_number) != AppUtils.getMobileNoLength(728).intValue()) {
            errorMessage = getString(R.string.please_enter_valid_mobile_txt);
            focusView = til_mobile_number;
        }
        else if (TextUtils.isEmpty(et_otp.getText())) {
            errorMessage = "Please enter otp";
            focusView = til_otp;

        } else if (StringUtils.getTextLength(et_address) == 0) {
            errorMessage = getString(R.string.please_select_adress_txt);
            focusView = til_address;
        } else if (citySpinner.getSelectedItemPosition() == 0) {
            errorMessage = getString(R.string.please_select_a_state_txt);
            focusView = citySpinner;
        } else if (city_quarter_spinner.getSelectedItemPosition() == 0 || city_quarter_spinner.getVisibility() == View.GONE ||
                city_quarter_spinner.getSelectedItem().equals(getString(R.string.not_available_txt))) {
            // Fails when the quarter spinner is on position 0, hidden, or showing the single
            // not-available entry the state listener inserts when a state has no quarters.
            errorMessage = getString(R.string.please_select_a_city_txt);
            focusView = city_quarter_spinner;
        } else {
            // The model is filled before the intent is built because getSummaryList and the mob
            // extra both read from customerProfile.
            setDataToModelAndProceed();
            Intent intent = new Intent(getActivity(), SummaryActivity.class);
            intent.putExtra("list", getSummaryList());
            intent.putExtra("mob", customerProfile.getMobileNumber());
            // Started on the host activity with request code 128, the code onActivityResult here
            // matches.
            getActivity().startActivityForResult(intent, 128);
        }

        // Runs on every path, including success and the missing-photo case, applying errorMessage,
        // possibly empty, to whichever view focusView holds.
        if (focusView != null) {
            if (focusView instanceof TextInputLayout) {
                ((TextInputLayout) focusView).setError(errorMessage);
            } else {
                ((MaterialSpinner) focusView).setError(errorMessage);
            }

            // The view is made focusable first so that requestFocus also takes effect on spinners.
            focusView.setFocusable(true);
            focusView.setFocusableInTouchMode(true);
            focusView.requestFocus();
        }
    }


    /**
     * Bundle results only close the progress dialog.
     */
    public void onActionResult(ResultCallback.Status status, Bundle response)
    {
        dismissProgressDialog();
    }

    @Override
    public void onActionResult(ResultCallback.Status status, Exception exception)
    {
        dismissProgressDialog();
        try {
            // Shows an alert only for FAILED or EXCEPTION, using MessageCatalog message 811 when
            // the exception has no message. Any exception thrown while building that alert is
            // caught and its own message is shown instead.
            if (status == ResultCallback.Status.FAILED || status == ResultCallback.Status.EXCEPTION) {
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(854),
                        exception.getMessage() == null ? MessageCatalog.getMessage(811) : exception.getMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(854),
                    e.getMessage());
        }
    }

    @Override
    public void onActionResult(ResultCallback.Status status, Object data) 
    {
        dismissProgressDialog();
        // Every data result is treated as a TransactionBaseModel; any other type throws
        // ClassCastException here, before the status is looked at.
        BaseModel model = (TransactionBaseModel)data;

        if (status == ResultCallback.Status.SUCCESS)
        {
            // After SUCCESS only transaction types 131 and 101 lead to UI; any other type just
            // closes the progress dialog.
            if(model.getTransactionType().intValue() == 131)
            {
                Toast.makeText(getContext(), model.getMessageDescription(), Toast.LENGTH_SHORT).show();
            }
            else if(model.getTransactionType().intValue() == 101) {
                // Type 101 results are also cast to CustomerProfile to read their success text.
                String successResponse = ((CustomerProfile) data).getSuccessResponse();

                // Only the positive button is handled: it dismisses the dialog and finishes the
                // host activity.
                DialogClickListener mDialogClickListener = new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        int i = view.getId();
                        if (i == R.id.positive_btn) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }
                };
                AppUtils.showAlertWithPositive(getActivity(), MessageCatalog.getMessage(854),
                        successResponse,MessageCatalog.getMessage(3), mDialogClickListener);
            }
        }
        else
        {
            // For any non-success status the model's own description is shown.
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(854),
                    model.getMessageDescription());
        }
    }

    @Override
    public void onActionResult(ResultCallback.Status status, String successResponse) {
        dismissProgressDialog();
        // A successful String result needs nothing beyond closing the dialog; only FAILED shows an
        // alert, and other non-success statuses show nothing.
        if (status == ResultCallback.Status.SUCCESS) {

        }
        else
        {
            if (status == ResultCallback.Status.FAILED)
            {
                AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(854),
                        successResponse == null ? MessageCatalog.getMessage(811) : successResponse);
            }
        }
    }

    /**
     * Request code 128 is the summary screen: OK finishes the activity, and CANCELED reloads
     * customerProfile from the application's current model, which setDataToModelAndProceed stored
     * before launch. Any other request code, or 128 with another result code, goes to the image
     * picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is closed for every result, whichever branch follows.
        dismissProgressDialog();
        if(requestCode == 128 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        } else if(requestCode == 128 && resultCode == Activity.RESULT_CANCELED) {
            try
            {
                customerProfile = EotWalletApplication.getCurrentModel();

            } catch (WalletException e) {
                e.printStackTrace();
            }
        }
        else
        {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without a parent, so the root view is returned unattached and the fragment
        // framework adds it to the container.
        return View.inflate(getContext(), R.layout.fragment_profile_management, null);

    }

    @Override
    public void onClick(View v)
    {
    // Taps refused by the shared AmountFormatter click gate are dropped before any handling.
    if (!AmountFormatter.isClickAllowed())
    {
        return;
    }
        // Each picture control first records which document slot the image is for, then starts the
        // picker; once encoding ends, that slot decides which model field and preview receive the
        // image.
        switch (v.getId()) {
            case R.id.tv_choose_pic:
            case R.id.civ_profile_pic:
                documentType = KycDocType.PROFILE.code;
                documentTypeString = KycDocType.PROFILE.label;
                imagePicker.pickImage(true);
                break;
            case R.id.et_dob:
                ((ProfileManagementActivity) getActivity()).validateDateOfBirth(et_dob, til_dob, false);
                getActivity().showDialog(1111);
                break;
            case R.id.btn_verify:
                // An OTP is requested as soon as the number field has any text; its length is
                // checked only at submit.
                if (!TextUtils.isEmpty(et_mobile_number.getText())) {
                    sendOtp();
                } else {
                    til_mobile_number.setError("Please enter a mobile number");
                }
                break;
            case R.id.submit_button:
                isProfileManagementDataValid();
                break;
            case R.id.ok_button:
                getActivity().finish();
                break;
            case R.id.id_proof_imageview:
            case R.id.cv_id_proof:
                documentType = KycDocType.ID_PROOF.code;
                documentTypeString = KycDocType.ID_PROOF.label;
                imagePicker.pickImage(true);
                break;
            case R.id.address_proof_imageview:
            case R.id.cv_address_proof:
                documentType = KycDocType.ADDRESS_PROOF.code;
                documentTypeString = KycDocType.ADDRESS_PROOF.label;
                imagePicker.pickImage(true);
                break;
            case R.id.signature_proof_imageview:
            case R.id.cv_signature_proof:
                documentType = KycDocType.SIGNATURE_PROOF.code;
                documentTypeString = KycDocType.SIGNATURE_PROOF.label;
                imagePicker.pickImage(true);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        servicesActions = new WalletApiClient();
        customerProfile = new CustomerProfile();
        // Turns off the application-wide session timeout while this form is open; onDestroy turns
        // it back on.
        EotWalletApplication.sessionTimeoutEnabled = false;
        // The picker is built here, so onViewCreated, onClick, onActivityResult and
        // onRequestPermissionsResult can all use it.
        imagePicker = new ImagePicker(getActivity(), this, this);
    }

    @Override
    public void onDestroy()
    {
        EotWalletApplication.sessionTimeoutEnabled = true;
        servicesActions.listener = null;
        super.onDestroy();
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int actionType,
                                    int positiveNegativeActionType) {
    }

    @Override
    public void onImagePicked(Uri imageUri) {
        // A null URI shows a toast; an IOException from updateImage is only logged, so the slot
        // simply stays unset.
        if (imageUri == null) {
            Toast.makeText(getContext(), "No image found", Toast.LENGTH_SHORT).show();
        } else {
            try {
                updateImage(imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker receives the request code and grant results; the permission names are not
        // passed to it.
        imagePicker.handlePermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pan mode keeps the focused field visible by shifting the window instead of resizing it
        // when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        btn_verify = (Button) view.findViewById(R.id.btn_verify);
        btn_verify.setOnClickListener(this);

        til_otp = (TextInputLayout) view.findViewById(R.id.til_otp);
        et_otp = (EditText) view.findViewById(R.id.et_otp);
        // Each plain text field gets a watcher from setTextWatcher that clears its layout's error
        // once it has text.
        setTextWatcher(et_otp, til_otp);

        til_first_name = (TextInputLayout) view.findViewById(R.id.til_first_name);
        et_first_name = (EditText) view.findViewById(R.id.et_first_name);
        setTextWatcher(et_first_name, til_first_name);

        til_last_name = (TextInputLayout) view.findViewById(R.id.til_last_name);
        et_last_name = (EditText) view.findViewById(R.id.et_last_name);
        setTextWatcher(et_last_name, til_last_name);

        til_dob = (TextInputLayout) view.findViewById(R.id.til_dob);
        et_dob = (EditText) view.findViewById(R.id.et_dob);
        setTextWatcher(et_dob, til_dob);

        til_middle_name = (TextInputLayout) view.findViewById(R.id.til_middle_name);
        et_middle_name = (EditText) view.findViewById(R.id.et_middle_name);
        setTextWatcher(et_middle_name, til_middle_name);

        til_mobile_number = (TextInputLayout) view.findViewById(R.id.til_mobile_number);
        et_mobile_number = (EditText) view.findViewById(R.id.et_mobile_number);
        InputFilter[] mobFilterArray = new InputFilter[1];
        // Caps input at the same length that validation requires exactly.
        mobFilterArray[0] = new InputFilter.LengthFilter(AppUtils.getMobileNoLength(728));
        et_mobile_number.setFilters(mobFilterArray);
        et_mobile_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text without a leading 0 is rewritten with one, so typing 7 gives
                // 07. The setText call fires this watcher again, but the new text starts with 0,
                // so the rewrite stops there.
                if(!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {

                    et_mobile_number.setText("0" + s);
                    // Moves the cursor to the end, since setText would otherwise leave it at the
                    // start.
                    et_mobile_number.setSelection(et_mobile_number.getText().length());
                }

                if(!TextUtils.isEmpty(s)) {
                    til_mobile_number.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        til_address = (TextInputLayout) view.findViewById(R.id.til_address);
        et_address = (EditText) view.findViewById(R.id.et_address);
        setTextWatcher(et_address, til_address);

        civ_profile_pic = (CircleImageView) view.findViewById(R.id.civ_profile_pic);
        tv_choose_pic = (TextView) view.findViewById(R.id.tv_choose_pic);
        rb_male = (RadioButton) view.findViewById(R.id.rb_male);
        rb_female = (RadioButton) view.findViewById(R.id.rb_female);


        civ_profile_pic.setOnClickListener(this);
        tv_choose_pic.setOnClickListener(this);

        et_dob.setOnClickListener(this);


        titleSpinner = (MaterialSpinner) view.findViewById(R.id.titlespinner);
        language_spinner = (MaterialSpinner) view.findViewById(R.id.language_spinner);
        // Titles come from option type 1; the security questions further down come from type 4.
        String[] titles = AppUtils.valuesToArray(AppUtils.getOptionsByType(1));
        ArrayList<String> languages = new ArrayList<>();

        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, languages.toArray(new String[languages.size()]));
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        language_spinner.setAdapter(languageAdapter);
        language_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (language_spinner.getSelectedItemPosition() > 0)
                    language_spinner.setError(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> titleAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, titles);
        titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleSpinner.setAdapter(titleAdapter);

        securityQuestionSpinner = (MaterialSpinner) view.findViewById(R.id.security_question_spinner);
        city_quarter_spinner = (MaterialSpinner) view.findViewById(R.id.city_quarter_spinner);
        language_spinner = (MaterialSpinner) view.findViewById(R.id.language_spinner);

        // Cities for value 728 are read from the local database sorted by name, and the
        // LinkedHashMap keeps that order for the spinner. A query failure is only logged and
        // leaves whatever rows were read, and the cursor is closed in every case.
        cityHashMap = new LinkedHashMap<Integer, String>();
        Cursor cQuery = null;
        try {

            cQuery = EotWalletApplication.database.rawQuery(
                    "select * from Cities where fk_country_code=? ORDER BY city_name",
                    new String[]{"728"});

            while (cQuery.moveToNext()) {
                cityHashMap.put(cQuery.getInt(cQuery.getColumnIndexOrThrow("city_id")),
                        cQuery.getString(cQuery.getColumnIndexOrThrow("city_name")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cQuery != null) {
                cQuery.close();
            }
        }

        // The spinner holds city names only; ids are recovered later by name through
        // findKeyByValue.
        String[] cities = AppUtils.valuesToArray(cityHashMap);
        citySpinner = (MaterialSpinner) view.findViewById(R.id.cityspinner);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cities);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a state at a position above 0 reloads that state's quarters; returning
                // to position 0 leaves the previous quarter list in place.
                if (citySpinner.getSelectedItemPosition() > 0) {
                    citySpinner.setError(null);

                    quarterHashMap = new LinkedHashMap<Integer, String>();
                    Cursor cQuery = null;
                    try {

                        cQuery = EotWalletApplication.database.rawQuery(
                                "select * from Quarters where fk_city_id=?ORDER BY quarter_name",
                                new String[]{"" + AppUtils.findKeyByValue(cityHashMap, citySpinner.getSelectedItem().toString())});

                        while (cQuery.moveToNext()) {
                            quarterHashMap.put(cQuery.getInt(cQuery.getColumnIndexOrThrow("quarter_id")),
                                    cQuery.getString(cQuery.getColumnIndexOrThrow("quarter_name")));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cQuery != null) {
                            cQuery.close();
                        }
                    }

                    String[] quarterCities = AppUtils.valuesToArray(quarterHashMap);

                    // With no quarters the spinner still becomes visible, holding one
                    // not-available entry that validation rejects, so such a state cannot be
                    // submitted.
                    if (quarterCities.length == 0) {
                        city_quarter_spinner.setVisibility(View.VISIBLE);

                        ArrayAdapter<String> citiyQuarterAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                        citiyQuarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        city_quarter_spinner.setAdapter(citiyQuarterAdapter);
                    } else {
                        city_quarter_spinner.setVisibility(View.VISIBLE);
                        ArrayAdapter<String> citiyQuarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, quarterCities);
                        citiyQuarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        city_quarter_spinner.setAdapter(citiyQuarterAdapter);

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        securityQuestionHashMap = AppUtils.getOptionsByType(4);
        String[] questions = AppUtils.valuesToArray(securityQuestionHashMap);

        ArrayAdapter<String> questionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, questions);
        questionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securityQuestionSpinner.setAdapter(questionAdapter);
        securityQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The error clears either when the text is not the placeholder question or when a
                // position above 0 is chosen.
                if (!String.valueOf(securityQuestionSpinner.getSelectedItem()).equals("Select Security Question"))
                    securityQuestionSpinner.setError(null);
                if (securityQuestionSpinner.getSelectedItemPosition() > 0)
                    securityQuestionSpinner.setError(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        input_layout_security_answer = (TextInputLayout) view.findViewById(R.id.input_layout_security_answer);
        securityAnsweredittext = (EditText) view.findViewById(R.id.security_answer_edittext);

        profile_pic_imageview = (ImageView) view.findViewById(R.id.profile_pic_imageview);
        signature_proof_imageview = (ImageView) view.findViewById(R.id.signature_proof_imageview);
        TextView profile_pic_tv = (TextView) view.findViewById(R.id.profile_pic_tv);
        // The three picture labels come from MessageCatalog entries 862 to 864, and the submit
        // text comes from entry 1.
        profile_pic_tv.setText(MessageCatalog.getMessage(862));
        id_proof_pic_imageview = (ImageView) view.findViewById(R.id.id_proof_imageview);
        TextView id_proof_tv = (TextView) view.findViewById(R.id.id_proof);
        id_proof_tv.setText(MessageCatalog.getMessage(863));
        address_proof_pic_imageview = (ImageView) view.findViewById(R.id.address_proof_imageview);
        TextView address_proof_tv = (TextView) view.findViewById(R.id.address_proof);
        address_proof_tv.setText(MessageCatalog.getMessage(864));

        profile_pic_imageview.setOnClickListener(this);
        id_proof_pic_imageview.setOnClickListener(this);
        address_proof_pic_imageview.setOnClickListener(this);
        signature_proof_imageview.setOnClickListener(this);
        // onClick maps the id proof, address proof and signature image views and their cv_
        // containers to their slots; the profile slot is reached through civ_profile_pic and
        // tv_choose_pic.
        view.findViewById(R.id.cv_profile_pic).setOnClickListener(this);
        view.findViewById(R.id.cv_address_proof).setOnClickListener(this);
        view.findViewById(R.id.cv_id_proof).setOnClickListener(this);
        view.findViewById(R.id.cv_signature_proof).setOnClickListener(this);

        Button submit_button = (Button) view.findViewById(R.id.submit_button);
        submit_button.setText(MessageCatalog.getMessage(1));

        submit_button.setOnClickListener(this);
    }

    /**
     * Copies the form into customerProfile and publishes it as the application's current model,
     * which onActivityResult reads back if the summary is cancelled. Images were stored earlier;
     * every other field is written here.
     */
    public void setDataToModelAndProceed()
    {
        // Profile object
        customerProfile.setTitle(titleSpinner.getSelectedItem().toString());
        customerProfile.setFirstName(AppUtils.getTrimmedText(et_first_name));
        customerProfile.setMiddleName(AppUtils.getTrimmedText(et_middle_name));
        customerProfile.setLastName(AppUtils.getTrimmedText(et_last_name));
        customerProfile.setGender(getString(rb_male.isChecked() ? R.string.male_txt : R.string.female_txt));
        // Profile, bank and country ids come from ApplicationProfileTable; if it throws, the error
        // is logged and this call sets none of those ids.
        try {
            customerProfile.setProfileId(ApplicationProfileTable.getCustomerProfileId());
            customerProfile.setBankId(ApplicationProfileTable.getCustomerBankId());
            customerProfile.setCountryId(ApplicationProfileTable.getCustomerCountryId());
        } catch (WalletException e) {
            e.printStackTrace();
        }
        // Parsed with dd-MM-yyyy, the same pattern getSummaryList uses to format it back.
        customerProfile.setDob(AppUtils.parseDateToMillis(AppUtils.getTrimmedText(et_dob), "dd-MM-yyyy", false));
        customerProfile.setMobileNumber(AppUtils.getTrimmedText(et_mobile_number));
        // The OTP is stored as the pinEncoder digest of the typed text, not as the text itself.
        customerProfile.setCustomerOTP(EotWalletApplication.instance.pinEncoder.digest(et_otp.getText().toString()));
        customerProfile.setAddress(AppUtils.getTrimmedText(et_address));
        customerProfile.setCityId(AppUtils.findKeyByValue(cityHashMap, citySpinner.getSelectedItem().toString()));
        if(city_quarter_spinner.getVisibility() == View.VISIBLE) {
            // The quarter id is looked up by the selected name in quarterHashMap and converted to
            // long through its string form; it is set only while the quarter spinner is shown.
            customerProfile.setQaurterId(Long.parseLong("" + AppUtils.findKeyByValue(quarterHashMap, city_quarter_spinner.getSelectedItem().toString())));
        }
        EotWalletApplication.setCurrentModel(customerProfile);
    }



    /**
     * Returns the MediaStore DATA column for the URI. It falls back to the URI's own path when the
     * resolver returns no cursor or an empty one.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider's cursor has
            // no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String imagePath = cursor.moveToFirst() ? cursor.getString(column_index) : uri.getPath();
            cursor.close();

            return imagePath;
        }

    }

    /**
     * Closes the keyboard, shows a progress dialog and puts the number on a TransactionBaseModel
     * set as the application's current model, since the request call takes only this fragment as
     * callback. A WalletException thrown by the call closes the dialog and shows an alert titled
     * with message 825.
     */
    private void sendOtp() {

         closeKeyboard(getActivity(), et_mobile_number.getWindowToken());
         showProgressDialog(getContext(), "Sending OTP...");

         TransactionBaseModel model = new TransactionBaseModel();
         model.setMobileNumber(et_mobile_number.getText().toString());
         // Replaces whatever model is current, including a CustomerProfile stored by an earlier
         // submit.
         EotWalletApplication.setCurrentModel(model);
         try {
          servicesActions.requestRegistrationOtp(this);
         } catch (WalletException e) {
         e.printStackTrace();
         dismissProgressDialog();
         AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(825),
                 e.getMessage());
         }
    }

    /**
     * Clears the layout's error as soon as the field has text. Emptying the field again does not
     * bring the error back; it reappears only when validation runs.
     */
    private void setTextWatcher(final EditText text, final TextInputLayout til) {
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)) {
                    til.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Decides whether the URI holds an image from its MIME type or, when the resolver reports
     * none, by decoding only the bitmap bounds; a non-image shows a toast. Images are encoded by
     * ImageEncodeTask on the io scheduler, with the result handled on the main thread.
     * FileNotFoundException from opening the stream for encoding is thrown to the caller.
     */
    public void updateImage(final Uri imagePath) throws FileNotFoundException
    {
        boolean isImageFile = false;
        ContentResolver cR = getActivity().getContentResolver();
        String type = cR.getType(imagePath);

        if (type != null)
        {
            isImageFile = type.startsWith("image/");
        }
        else
        {
            InputStream inputStream = null;
            try
            {
                inputStream = cR.openInputStream(imagePath);

                if (inputStream != null)
                {
                    // decode only the bounds to check that the content is an image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    // A stream that does not decode as an image leaves outWidth and outHeight at
                    // -1, so the check fails.
                    isImageFile = options.outWidth > 0 && options.outHeight > 0;
                }
            }
            catch (IOException e)
            {
                isImageFile = false;
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (isImageFile) {
            // A fresh stream is opened because the bounds check, when it ran, read its own stream
            // and closed it.
            final InputStream imageInputStream = getActivity().getContentResolver().openInputStream(imagePath);
            Observable<String> observable = Observable.fromCallable(new ImageEncodeTask(imageInputStream, getActivity(),
                    400, 300));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // The progress dialog opens on subscription and is closed in onNext, onError
                    // and onComplete, so it closes whether encoding succeeds or fails.
                    showProgressDialog(getActivity(), "Compressing image...");
                }

                @Override
                public void onNext(String encodedString) {
                    dismissProgressDialog();
                    // Logs the encoded length in whole kilobytes, rounded down: 150000 bytes
                    // prints 146.
                    System.out.println("Compressed Image size = " + encodedString.getBytes().length / 1024);
                    // The key is recorded before the switch, so even a slot code the switch does
                    // not handle counts as captured for validation.
                    capturedPhotosLocations.put(documentType, imagePath.getPath());
                    // Cases 1 to 4 route the encoded string to the photo, ID proof, address proof
                    // or signature field and show a decoded preview; other codes store nothing on
                    // the model.
                    switch (documentType) {
                        case 1:
                            customerProfile.setCustomerPhoto(encodedString);
                            civ_profile_pic.setImageBitmap(AppUtils.decodeBase64Bitmap(encodedString));
                            break;

                        case 2:
                            customerProfile.setIdProof(encodedString);
                            id_proof_pic_imageview.setImageBitmap(AppUtils.decodeBase64Bitmap(encodedString));
                            break;

                        case 3:
                            customerProfile.setAddressProof(encodedString);
                            address_proof_pic_imageview.setImageBitmap(AppUtils.decodeBase64Bitmap(encodedString));
                            break;

                        case 4:
                            customerProfile.setSignature(encodedString);
                            signature_proof_imageview.setImageBitmap(AppUtils.decodeBase64Bitmap(encodedString));
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Encoding errors only close the dialog; no message is shown and the slot
                    // stays unchanged.
                    dismissProgressDialog();
                }

                @Override
                public void onComplete() {
                    dismissProgressDialog();
                }
            });
        } else {
            Toast.makeText(getActivity(), "This file is not compatible", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the current customerProfile to registerCustomer with this fragment as callback, so it
     * should run only once the model is complete, as after setDataToModelAndProceed. A
     * WalletException from the call is logged and shown in an alert titled with message 825.
     */
    public void initiateRegistrationRequest() {

        try
        {
            showAlertDialog(getActivity(), "Registering...");
            servicesActions.registerCustomer(this, customerProfile);
        }
        catch (
                WalletException e) {
            e.printStackTrace();
            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(825),
                    e.getMessage());
        }
    }

    public void setSelectedPreference(int selectedPreference) {
        this.selectedPreference = selectedPreference;
    }

    /**
     * Hands update notices to doUpdateApplicationProcess unchanged.
     */
    @Override
    public void updateApplication(String errMessage, String message)
    {
        doUpdateApplicationProcess(errMessage, message);
    }

}
