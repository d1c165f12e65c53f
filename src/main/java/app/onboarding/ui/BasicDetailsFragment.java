/*
 * Second onboarding step: collects a city, a quarter, an optional KYC type, a profile photo and
 * terms acceptance, and adds them to the CustomerSelfOnBoardingModel held by the application.
 * onViewCreated fills the KYC type spinner from the fragment arguments and the city spinner from
 * MasterDataDao. Selecting a city reloads the quarter spinner. Tapping the photo starts an
 * ImagePicker, and its result is encoded into idProofBase64. A valid submit updates the model
 * stored by the sign-up step, stores it again and tells the host activity through
 * FragmentClickListener.
 */
package app.onboarding.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.crypto.error.WalletException;
import app.documents.KycDocType;
import app.util.format.AmountFormatter;
import app.image.ImagePickListener;
import app.image.ImagePicker;
import app.wallet.remote.MasterDataDao;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.ContryDataModel;
import com.allanor.merchant.model.CustomerSelfOnBoardingModel;
import com.allanor.merchant.model.MasterData;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BasicDetailsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ImagePickListener {

    /**
     * Set in onCreate by casting the host activity. A host that does not implement
     * FragmentClickListener makes that cast throw.
     */
    public FragmentClickListener listener;
    public CircleImageView profileImage;
    /**
     * KYC types passed in through newInstance. onViewCreated iterates over them, so the fragment
     * must be created with those arguments.
     */
    public ArrayList<ContryDataModel.KycTypeList> kycTypeList;
    public MaterialSpinner citySpinner;
    /**
     * Maps each displayed city name to its id. Spinner text is looked up here on selection and on
     * submit, so if two cities share a name only the last id is kept.
     */
    public HashMap<String, Integer> cityIds;
    /**
     * The same name-to-id lookup for quarters. It is rebuilt each time a city is selected and
     * stays null until the first selection.
     */
    public HashMap<String, Integer> quarterIds;
    public MaterialSpinner quarterSpinner;
    public MaterialSpinner kycTypeSpinner;
    /**
     * Maps KYC type names to ids; built from kycTypeList in onViewCreated.
     */
    public HashMap<String, Integer> kycTypeIds;
    /**
     * Replaced on each photo tap. onActivityResult, onRequestPermissionsResult and onImagePicked
     * all act on the latest instance.
     */
    public ImagePicker imagePicker;
    /**
     * KycDocType code of the photo being picked. It is set before the picker starts so
     * onImagePicked knows which document the result belongs to.
     */
    public int selectedDocId;
    /**
     * Picked file path for each document code. A later pick for the same code overwrites the
     * earlier path.
     */
    public HashMap<Integer, String> pickedPaths = new HashMap<Integer, String>();
    public CheckBox termsCheckBox;
    /**
     * Holds the Base64 PNG of the picked profile photo. It stays empty until a photo is picked,
     * and submit stores it as the customer photo either way.
     */
    public String idProofBase64 = "";

    public BasicDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * The KYC type list goes into the arguments under param1, as onCreate reads it.
     */
    public static BasicDetailsFragment newInstance(List<ContryDataModel.KycTypeList> kycTypes, String param2) {
        BasicDetailsFragment fragment = new BasicDetailsFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable, and
        // the List passed in need not be one.
        args.putSerializable("param1", new ArrayList<>(kycTypes));
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Casts back to the ArrayList stored by newInstance.
            kycTypeList = (ArrayList<ContryDataModel.KycTypeList>) getArguments().getSerializable("param1");
            getArguments().getString("param2");
        }
        listener = (FragmentClickListener) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_basic_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        termsCheckBox = (CheckBox) view.findViewById(R.id.cb_terms_conditions);
        Button submitButton = (Button) view.findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(this);
        profileImage = (CircleImageView) view.findViewById(R.id.profile_pic_imageview);
        profileImage.setOnClickListener(this);

        citySpinner = (MaterialSpinner) view.findViewById(R.id.spinner_city);

        kycTypeSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_kyc_type);


        kycTypeIds = new HashMap<>();
        // Each type name becomes a key, and the spinner entries come from keySet. The entries
        // therefore follow the HashMap's order rather than the list's, and duplicate names
        // collapse to one entry.
        for (ContryDataModel.KycTypeList kycTypeModel : kycTypeList) {
            kycTypeIds.put(kycTypeModel.getKycTypeName(), kycTypeModel.getKycTypeId());

        }
        String[] kycNames = kycTypeIds.keySet().toArray(new String[kycTypeIds.size()]);


        ArrayAdapter<String> kycTypeAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, kycNames);
        kycTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kycTypeSpinner.setAdapter(kycTypeAdapter);

        cityIds = new HashMap<>();
        MasterDataDao masterDataDao= new MasterDataDao();
        try {
            // Fetches cities for the fixed value 728. If getCities throws a WalletException, it is
            // printed, cityIds stays empty and the city spinner has no entries.
            ArrayList<MasterData.City> cityList=(ArrayList<MasterData.City>) masterDataDao.getCities(728);
            for (MasterData.City city : cityList) {
                cityIds.put(city.getCityName(), city.getCityId());

            }
        } catch (WalletException walletException) {
            walletException.printStackTrace();
        }
        String[] cityNames = cityIds.keySet().toArray(new String[cityIds.size()]);


        ArrayAdapter<String> cityAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, cityNames);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        // Registering this fragment means every city selection calls onItemSelected, which reloads
        // the quarters.
        citySpinner.setOnItemSelectedListener(this);

        // quarterSpinner gets an adapter only in onItemSelected, so it has no entries until a city
        // is selected.
        quarterSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_quarter);


    }

    @Override
    public void onClick(View view) {
        // For both the photo and the submit button, nothing happens while
        // AmountFormatter.isClickAllowed reports false.
        if (!AmountFormatter.isClickAllowed())
            return;
        switch (view.getId()) {


            case R.id.profile_pic_imageview:
                // Code 1 from KycDocType.PROFILE marks this pick as the one onImagePicked encodes
                // and shows.
                selectedDocId = KycDocType.PROFILE.code;
                String title = KycDocType.PROFILE.label;
                // Picker results reach this instance through onActivityResult and
                // onRequestPermissionsResult below. The latter assumes it was created here.
                imagePicker = new ImagePicker(getActivity(), this, this);
                imagePicker.pickImage(true);
                break;
            case R.id.btn_submit:
                boolean isValid = true;
                // Checks run in the order city, quarter, terms, and only the first failure is
                // shown as a toast. A position of 0 or less counts as not chosen.
                if (citySpinner.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), "Please select a city", Toast.LENGTH_SHORT).show();
                    isValid = false;
                } else if (quarterSpinner.getSelectedItemPosition() <= 0) {
                    Toast.makeText(getActivity(), "Please select a quarter", Toast.LENGTH_SHORT).show();
                    isValid = false;
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(getActivity(), "You must agree to the terms and conditions", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
                if (isValid) {
                    CustomerSelfOnBoardingModel customerSelfOnBoardingModel = null;
                    try {
                        // Reads the model stored by the sign-up step. If that read throws, nothing
                        // is stored and the listener is not called.
                        customerSelfOnBoardingModel = EotWalletApplication.getTransactionModel();
                        // The selected city name is mapped back to its id and stored as text; for
                        // example, the Integer 42 becomes "42".
                        customerSelfOnBoardingModel.setCityId("" + cityIds.get(citySpinner.getSelectedItem()));
                        if (quarterSpinner.getSelectedItemPosition() > 0)
                            customerSelfOnBoardingModel.setQaurterId("" + quarterIds.get(quarterSpinner.getSelectedItem()));
                        // The KYC type is optional. When its position is 0 or less, no id is set
                        // and the model keeps its earlier value.
                        if (kycTypeSpinner.getSelectedItemPosition() > 0)
                            customerSelfOnBoardingModel.setKycTypeId("" + kycTypeIds.get(kycTypeSpinner.getSelectedItem()));
                        // The encoded profile photo is stored as the customer photo. If no photo
                        // was picked, this is the empty string.
                        customerSelfOnBoardingModel.setCustomerPhoto(idProofBase64);

                    } catch (WalletException e2) {
                        e2.printStackTrace();
                        break;
                    }
                    // The model is stored back so the next step reads the updated values.
                    EotWalletApplication.setTransactionModel(customerSelfOnBoardingModel);
                    listener.onFragmentViewClick(view);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive before any photo tap are ignored, because no picker exists yet.
        if (imagePicker != null)
            imagePicker.handleActivityResult(resultCode, requestCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (imagePicker != null) imagePicker.handlePermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onImagePicked(Uri uri) {
        // The path is recorded for any document code, but only the profile code is decoded and
        // shown below.
        pickedPaths.put(selectedDocId, imagePicker.imageFile.getPath());
        if (selectedDocId == KycDocType.PROFILE.code) {

            Bitmap bitmap = BitmapFactory.decodeFile(imagePicker.imageFile.getPath());
            ByteArrayOutputStream baop = new ByteArrayOutputStream();
            // Scaled to exactly 480 by 640 regardless of shape. PNG is lossless, so the quality
            // value of 50 does not change the output.
            Bitmap bmpscalebp = Bitmap.createScaledBitmap(bitmap, 480, 640, false);
            bmpscalebp.compress(Bitmap.CompressFormat.PNG, 50, baop);
            byte[] bop = baop.toByteArray();
            // Replaces any earlier encoding, so only the most recently picked photo is submitted.
            idProofBase64 = Base64.encodeToString(bop, Base64.DEFAULT);
            // The view shows the picked image from its uri, not the scaled bitmap.
            profileImage.setImageURI(uri);

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
        System.out.println("i = " + i);
        // Rebuilds the quarters for the city now selected in citySpinner, found by its name in
        // cityIds.
        if (i >= 0) {
            final MaterialSpinner randomSpinner = quarterSpinner;
            int cityId = cityIds.get(citySpinner.getSelectedItem());
            // A fresh map replaces the previous city's quarters, so quarter names from another
            // city no longer map to ids.
            quarterIds = new HashMap<>();
            MasterDataDao masterDataDao= new MasterDataDao();
            try {
                // If getQuarters throws, the error is printed and the map stays empty.
                ArrayList<ContryDataModel.QuarterList> quarterList=(ArrayList<ContryDataModel.QuarterList>) masterDataDao.getQuarters(cityId);
                for (ContryDataModel.QuarterList quarter : quarterList) {
                    quarterIds.put(quarter.getQuarterName(), quarter.getQuarterId());

                }
            } catch (WalletException walletException) {
                walletException.printStackTrace();
            }

            String[] spinnerItems = quarterIds.keySet().toArray(new String[quarterIds.size()]);
            ArrayAdapter<String> randomAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, spinnerItems);
            randomAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // An empty quarter list disables the quarter spinner, and a non-empty one enables it
            // again. For example, switching from a city with no quarters to one with three
            // re-enables it.
            if (spinnerItems.length < 1) randomSpinner.setEnabled(false);
            else randomSpinner.setEnabled(true);

            // A new adapter is set on every city selection, which drops any earlier quarter
            // choice.
            randomSpinner.setAdapter(randomAdapter);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }





}
