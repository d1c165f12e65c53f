/*
 * First onboarding step: collects first, middle and last name, phone number and date of birth,
 * validates them, and stores a new CustomerSelfOnBoardingModel as the application's transaction
 * model. BasicDetailsFragment later reads and extends that model. onViewCreated binds the fields,
 * sets hints from MessageCatalog and keeps the phone number starting with 0. Taps on the date
 * field are handed to the host SignUpActivity, and a valid submit notifies the host through
 * FragmentClickListener.
 */
package app.onboarding.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerSelfOnBoardingModel;
import com.allanor.merchant.ui.signup.SignUpActivity;

import app.util.format.AmountFormatter;
import app.common.AppUtils;
import app.resources.MessageCatalog;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentClickListener} interface
 * to handle interaction events.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate by casting the host activity. The cast throws if the host does not implement
     * FragmentClickListener.
     */
    public FragmentClickListener listener;

    public EditText dobField;
    public EditText phoneField;
    public EditText firstNameField;
    public EditText middleNameField;
    public EditText lastNameField;
    public TextInputLayout dobLayout;
    public TextInputLayout phoneLayout;
    public TextInputLayout firstNameLayout;
    public TextInputLayout middleNameLayout;
    public TextInputLayout lastNameLayout;
    /**
     * The layout that the last submit marked with an error, kept so the next submit can clear it
     * first.
     */
    public TextInputLayout errorLayout = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listener = (FragmentClickListener) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dobField = (EditText) view.findViewById(R.id.et_dob);
        phoneField = (EditText) view.findViewById(R.id.et_phone);
        firstNameField = (EditText) view.findViewById(R.id.et_first_name);
        middleNameField = (EditText) view.findViewById(R.id.et_mid_name);
        lastNameField = (EditText) view.findViewById(R.id.et_last_name);

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Prefixes a 0 to any text that does not start with one; for example, typing 7
                // gives 07. The setText call re-enters this method, and that second pass sees the
                // leading 0 and stops, so the recursion ends after one level.
                if (!TextUtils.isEmpty(charSequence) && !charSequence.toString().startsWith("0")) {
                    phoneField.setText("0" + charSequence);
                    // Moves the cursor past the added 0 so typing continues at the end.
                    phoneField.setSelection(phoneField.getText().length());

                }
                // Clears the field's own error as soon as it has text.
                if (!TextUtils.isEmpty(charSequence)) {
                    phoneField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //Do nothing
            }
        });
        dobLayout = (TextInputLayout) view.findViewById(R.id.til_dob);
        phoneLayout = (TextInputLayout) view.findViewById(R.id.til_phone);
        firstNameLayout = (TextInputLayout) view.findViewById(R.id.til_first_name);
        middleNameLayout = (TextInputLayout) view.findViewById(R.id.til_mid_name);
        lastNameLayout = (TextInputLayout) view.findViewById(R.id.til_last_name);
        // Hint texts are looked up in MessageCatalog by numeric id.
        lastNameLayout.setHint(MessageCatalog.getMessage(857));
        middleNameLayout.setHint(MessageCatalog.getMessage(856));
        firstNameLayout.setHint(MessageCatalog.getMessage(855));
        phoneLayout.setHint(MessageCatalog.getMessage(859));
        dobLayout.setHint(MessageCatalog.getMessage(858));

        Button submitButton = (Button) view.findViewById(R.id.btn_sign_up);


        submitButton.setOnClickListener(this);
        dobField.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (!AmountFormatter.isClickAllowed()) return;

        switch (view.getId()) {
            case R.id.et_dob:
                ((SignUpActivity) getActivity()).validateDateOfBirth(dobField, dobLayout, false);
                getActivity().showDialog(1111);
                break;
            case R.id.btn_sign_up:

                //reset errors
                if (errorLayout != null) errorLayout.setError(null);
                errorLayout = null;
                boolean isValid = false;
                int errorMsgId = 0;
                // do field validations here
                if (TextUtils.isEmpty(firstNameField.getText())) {
                    errorLayout = firstNameLayout;
                    errorMsgId = 865;
                } else if (TextUtils.isEmpty(phoneField.getText()) || phoneField.getText().length() < 7) {
                    errorLayout = phoneLayout;
                    errorMsgId = 869;
                } else if (TextUtils.isEmpty(dobField.getText())) {
                    errorLayout = dobLayout;
                    errorMsgId = 868;
                } else isValid = true;
                if (!isValid) {
                    // The id chosen above (865, 869 or 868) selects the catalog text shown on the
                    // failing layout.
                    String errorMsg = MessageCatalog.getMessage(errorMsgId);
                    if (errorLayout != null) errorLayout.setError(errorMsg);
                }





                if (isValid) {
                    CustomerSelfOnBoardingModel customerSelfOnBoardingModel = new CustomerSelfOnBoardingModel();
                    customerSelfOnBoardingModel.setFirstName(firstNameField.getText().toString());
                    customerSelfOnBoardingModel.setMiddleName(middleNameField.getText().toString());
                    customerSelfOnBoardingModel.setMobileNumber(phoneField.getText().toString());
                    customerSelfOnBoardingModel.setLastName(lastNameField.getText().toString());
                    // Date text in day-month-year form, such as "05-03-1990", is converted to
                    // milliseconds and stored as decimal text.
                    long dateString = AppUtils.parseDateToMillis(dobField.getText().toString(), "dd-MM-yyyy", false);
                    customerSelfOnBoardingModel.setDob("" + dateString);
                    // Replaces any model stored earlier, so each valid submit restarts the
                    // onboarding data.
                    EotWalletApplication.setTransactionModel(customerSelfOnBoardingModel);

                    // The listener is called only after the model is stored, so the host can move
                    // on to a step that reads it.
                    listener.onFragmentViewClick(view);
                }
                break;
        }


    }
}
