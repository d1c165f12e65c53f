/*
 * Runs a location search screen in which the user picks a location type and then filters by city,
 * quarter, network type and bank before submitting. onCreateView fills the location-type, network,
 * country and bank spinners from master data and hides most filters. onItemSelected handles every
 * spinner: it turns spinner positions into list indices, shows the filter set for the chosen type,
 * and rebuilds the city and quarter lists. The submit button checks the choices with
 * isLocateUsDataValid and builds a LocateUs request. The result comes back through the shared
 * restCallBack LiveData and the onActionResult overloads, which open a dialog listing the found
 * locations.
 */
package com.allanor.merchant.ui.fragments;

import app.data2.ApiResponse;
import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.resources.MessageCatalog;
import app.wallet.remote.WalletApiClient;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.TransactionRequester;
import app.wallet.remote.TransactionService;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.LocateUs;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.ui.listners.WalletConstants;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves both as the ResultCallback passed to requestLocateUs and as the item-selected listener
 * for every spinner that has real data, so onItemSelected tells the spinners apart by view id.
 */
public class LocateUsActivityFragment extends WalletAbstractFragment implements ResultCallback, AdapterView.OnItemSelectedListener {
	
	public static final String TAG = LocateUsActivityFragment.class.getName();
	
	public MaterialSpinner locationTypeSpinner;
	public MaterialSpinner countrySpinner;
	public MaterialSpinner quarterSpinner;
	public MaterialSpinner citySpinner;
	public MaterialSpinner bankSpinner;
	public MaterialSpinner networkTypeSpinner;
	public Button sumbitButton;
	
	public ArrayAdapter locationTypeAdapter;
	public ArrayAdapter countryAdapter;
	/**
	 * cityAdapter and quarterAdapter stay null until a country pick builds them, which is why
	 * onItemSelected checks them for null before resetting their spinners.
	 */
	public ArrayAdapter cityAdapter;
	public ArrayAdapter quarterAdapter;
	public ArrayAdapter networktypeAdapter;
	private ArrayAdapter<String> banksAdapter;
	
	private String currentSelectedLocationType;
	private String currentSelectedBank;
	private String[] locationTypeArray;
	/**
	 * Each index holds a position in the matching data list, taken as spinner position minus one,
	 * with -1 meaning no choice; Java sets all of them to 0 at start except the quarter index,
	 * which starts at -1.
	 */
	private int currentSelectedNetworkTypeIndex;
	private int currentSelectedCountryIndex;
	private int currentSelectedCityIndex;
	private int currentSelectedQuarterIndex = -1;
	private int currentSelectedLocationTypeIndex;
	private String[] banksArray;
	/**
	 * A LinkedHashMap keeps its keys in insertion order, and banksArray is filled in that same
	 * order, so banksArray[i] is the short name of the i-th key.
	 */
	private LinkedHashMap<MasterData.Bank, List<MasterData.Branch>> bankListLinkedHashMap;
	
	private TransactionService bankingServicesActions;
	private TransactionRequester otherBankingServicesActions;
	
    /**
     * Both requesters post to this one LiveData, and the observer set up in onViewCreated passes
     * each posted value on to the onActionResult overloads.
     */
    public MutableLiveData<ApiResponse> restCallBack = new MutableLiveData<>();
    
	
	public ArrayList<LocateUs> locationType;
	public ArrayList<MasterData.Country> countries;
	public ArrayList<MasterData.NetworkType> networkTypes;
	/**
	 * Holds the time of the last accepted submit click in elapsedRealtime milliseconds; the
	 * starting value of 0 lets the first click through.
	 */
	private long mLastClickTime = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_locate_us, container, false);

		// Both requesters receive the same restCallBack, so responses from either of them reach
		// the single observer.
		otherBankingServicesActions = new TransactionRequester(restCallBack);
		bankingServicesActions = new TransactionService(restCallBack);
		
		
		
		// At start only the location-type and country spinners are visible; city, quarter and bank
		// are INVISIBLE and keep their space, network is GONE, and submit appears only after a
		// location type is chosen.
		locationTypeSpinner = (MaterialSpinner) view.findViewById(R.id.locationtypespinner);
		countrySpinner = (MaterialSpinner) view.findViewById(R.id.countryspinner);
		countrySpinner.setVisibility(View.VISIBLE);
		citySpinner = (MaterialSpinner) view.findViewById(R.id.cityspinner);
		citySpinner.setVisibility(View.INVISIBLE);
		quarterSpinner = (MaterialSpinner) view.findViewById(R.id.quarterspinner);
		quarterSpinner.setVisibility(View.INVISIBLE);
		// currentSelectedCityIndex starts at 0 and becomes -1 only when a location-type or country
		// pick resets it, so this error can appear only after such a reset.
		quarterSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					if(currentSelectedCityIndex < 0) {
						citySpinner.setError("Please select state");
					}
				}
			}
		});
		bankSpinner = (MaterialSpinner) view.findViewById(R.id.bankspinner);
		bankSpinner.setVisibility(View.INVISIBLE);
		networkTypeSpinner = (MaterialSpinner) view.findViewById(R.id.networktypespinner);
		networkTypeSpinner.setVisibility(View.GONE);
		sumbitButton = (Button) view.findViewById(R.id.button_submit);
		sumbitButton.setVisibility(View.INVISIBLE);
		sumbitButton.setOnClickListener(mLocateUsClickListener);
		try {
			// All four loads below follow one pattern: real data gets an adapter with this
			// fragment as listener, while missing data gets a single not_available entry with the
			// listener removed. A WalletException is printed and leaves that spinner without an
			// adapter.
			locationType = otherBankingServicesActions.loadLocationTypes();
			
			// Only null counts as unavailable here; an empty list goes to the else branch and
			// produces an adapter with no entries.
			if(locationType == null) {
				locationTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
						getString(R.string.not_available_txt) }) );
				locationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				locationTypeSpinner.setAdapter(locationTypeAdapter);
				locationTypeSpinner.setOnItemSelectedListener(null);
			}else{
				locationTypeArray = new String[locationType.size()];
				for(int i=0;i<locationType.size();i++){
					locationTypeArray[i] = locationType.get(i).getLocationTypeName();
				}
				locationTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, locationTypeArray);
				locationTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				locationTypeSpinner.setAdapter(locationTypeAdapter);
				locationTypeSpinner.setOnItemSelectedListener(this);
				// Position 0 is treated as "no choice" throughout, so position 1 is the first
				// location type, and onItemSelected applies the filters for locationType.get(0).
				locationTypeSpinner.setSelection(1);
			}
		}  catch (WalletException e) {
			e.printStackTrace();
		}
		
		try {
			networkTypes = otherBankingServicesActions.loadNetworkTypes();
			
			if(networkTypes != null && networkTypes.size() > 0) {
				
				String[] networkTypeArray = new String[networkTypes.size()];
				
				for(int j=0; j<networkTypes.size();j++) {
					
					networkTypeArray[j] = networkTypes.get(j).getNetworkType();	
				}
				
				networktypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						networkTypeArray);
				networktypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				networkTypeSpinner.setAdapter(networktypeAdapter);
				networkTypeSpinner.setOnItemSelectedListener(this);
			}
			else {
				networktypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
						getString(R.string.not_available_txt).trim() }) );

				networktypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				networkTypeSpinner.setAdapter(networktypeAdapter);
				networkTypeSpinner.setOnItemSelectedListener(null);
			}
		}  catch (WalletException e) {
			e.printStackTrace();
		}
	
		
		try {
			countries = otherBankingServicesActions.loadCountries();
			
			if (countries != null && countries.size() > 0) {
				
				String[] countriesArray = new String[countries.size()];
				
				for(int i=0; i<countries.size();i++) {
					
					countriesArray[i] = countries.get(i).getCountryName();	
				}
				
				countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						countriesArray);
				countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countrySpinner.setAdapter(countryAdapter);
				countrySpinner.setOnItemSelectedListener(this);
			}
			else {
				countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
						getString(R.string.not_available_txt) }) );
				countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				countrySpinner.setAdapter(countryAdapter);
				countrySpinner.setOnItemSelectedListener(null);
			}
		}  catch (WalletException e) {
			e.printStackTrace();
		}
		
		try {
			// The bank list comes from a new WalletApiClient and not from the two requesters.
			bankListLinkedHashMap = new WalletApiClient().getBankBranches();
				
			if (bankListLinkedHashMap != null && bankListLinkedHashMap.size() > 0) {
				Set<MasterData.Bank> bankSet = bankListLinkedHashMap.keySet();

				Iterator<MasterData.Bank> iterator = bankSet.iterator();
			
				if(bankSet.size() > 0) {
					banksArray = new String[bankSet.size()];
				}
			
				// i advances together with the iterator, so each short name lands at the index of
				// its key in map order.
				int i=0;
				while(iterator.hasNext())
				{
					MasterData.Bank bank = iterator.next();
				
					banksArray[i] = bank.getBankShortName();
				
					i++;
				}
			}
			
			// banksArray is still null when the map was null or empty, and the bank spinner then
			// shows only not_available.
			if (banksArray == null) {

				banksAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
						getString(R.string.not_available_txt) }) );
				
				banksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bankSpinner.setAdapter(banksAdapter);
				bankSpinner.setOnItemSelectedListener(null);
			}
			else {

				banksAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
						banksArray);
				
				banksAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bankSpinner.setAdapter(banksAdapter);
				bankSpinner.setOnItemSelectedListener(this);
			}
		}catch (WalletException e) {
			e.printStackTrace();
		}
			
		return view;
	}
	
	
	@Override
	public void onActionResult(final ResultCallback.Status result, final Object responseObject) {
		// Results can arrive off the main thread, so the UI work is posted to it; the fragment
		// must still be attached, because getActivity() is dereferenced.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();

				// A SUCCESS payload is cast to LocateUs and shown, while a FAILED payload is cast
				// to MasterData for its message description; any other status only closes the
				// dialog.
				if (result == Status.SUCCESS) {
					LocateUs locateUs = (LocateUs) responseObject;
					showFoundLocations(locateUs); // show locations
				} else if (result == Status.FAILED) {


					AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811),
							((MasterData)responseObject).getMessageDescription());
				}
			}
		});
	}
	@Override
	public void onActionResult(final ResultCallback.Status result, final String responseMessage) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				
				if (result == Status.FAILED) {
					AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(811),
							responseMessage);
				} 
			}
		});
	}

	public void updateProgressMessage(String value) {
		
	}


	public void onActionResult(Status status, Bundle resultBundle) {

	}

	/**
	 * Progress updates and the Bundle and Exception results are ignored, and the progress dialog
	 * is not closed for them.
	 */
	@Override
	public void onActionResult(Status status, Exception exception) {

	}

	@Override
	public void updateApplication(String downloadUrl, final String message) {
		// Closes the progress dialog and starts the inherited update process on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				doUpdateApplicationProcess(downloadUrl, message);
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroy() {
		// Detaches this fragment from both requesters, one through releaseCallback and the other
		// by clearing its public listener field, before the superclass teardown runs.
		bankingServicesActions.releaseCallback();
		otherBankingServicesActions.listener = null;
		super.onDestroy();
	}


	private final View.OnClickListener mLocateUsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// mis-clicking prevention, using threshold of 1000 ms
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();
			ValidateAndProceed();
		}
	};
	
	/**
	 * Builds the request only after validation passes. Each optional id is set only when its index
	 * is zero or more, so filters the user never chose stay unset on the LocateUs.
	 */
	private void ValidateAndProceed() {
		
        try {
			if(isLocateUsDataValid()) {

				// The dialog is closed later by the result handlers, the LiveData observer, or the
				// catch block below.
				showProgressDialog(getActivity(), "Locating...");

				LocateUs locateus= new LocateUs();
				locateus.setLocationTypeId(locationType.get(currentSelectedLocationTypeIndex).getLocationTypeId());
				locateus.setLocationTypeName(currentSelectedLocationType);
				if(currentSelectedNetworkTypeIndex >= 0 ) {
					locateus.setNetworkTypeId(networkTypes.get(currentSelectedNetworkTypeIndex).getNetworkTypeId());
				}
				
				if(currentSelectedCountryIndex >=0) {
					// The country index is only ever set to 0, so the request always carries the
					// first country, matching the city lists that onItemSelected reads from
					// countries.get(0).
					locateus.setCountryId(countries.get(currentSelectedCountryIndex).getCountryCodeNumeric());
				}
				
				if(currentSelectedCountryIndex >=0 && currentSelectedCityIndex >= 0) {
					locateus.setCityId(countries.get(currentSelectedCountryIndex).getListOfCity().get(currentSelectedCityIndex).getCityId());
				}
				
				if(currentSelectedCountryIndex >=0 && currentSelectedCityIndex >= 0 && currentSelectedQuarterIndex >=0) {
					// The quarter id is read as a long and narrowed to int, so only its low 32
					// bits are sent.
					locateus.setQuaterId((int)countries.get(currentSelectedCountryIndex).getListOfCity()
							.get(currentSelectedCityIndex).getListOfQuarter().get(currentSelectedQuarterIndex).getQuarterId().longValue());
				}
				
				if(currentSelectedBank != null && currentSelectedBank.length() > 0) {
					// Turns the selected short name into a bank code; when no bank matches, an
					// empty code is set.
					locateus.setBankId(getSelectedBankCode(currentSelectedBank));
				}
				
				String accAlias = null;
				accAlias = ApplicationProfileTable.getDefaultMwAccAlias();

				if (accAlias == null) { // Take the alias of any one ACTIVE wallet account
				
					List<MasterData.Account> activeWalletAccounts = null;
				activeWalletAccounts = bankingServicesActions.getAccounts(WalletConstants.AccountStatus.ACTIVE.valueId(), WalletConstants.AccountType.WALLET_ACCOUNT);
				// If there is no default alias and no active wallet account, the request goes out
				// with no account alias.
				if(activeWalletAccounts != null && activeWalletAccounts.size() > 0) {
					accAlias = activeWalletAccounts.get(0).getAccountAlias();
					locateus.setAccountAlias(accAlias);
				}
			} else {
				locateus.setAccountAlias(accAlias);
			}
				
				// The request is stored with setCurrentModel before requestLocateUs is called;
				// showFoundLocations later replaces it with the result.
				EotWalletApplication.setCurrentModel(locateus);
				
				otherBankingServicesActions.requestLocateUs(this);
			}
		} catch (WalletException e) {

        	e.printStackTrace();

			dismissProgressDialog();
			// The dialog was shown before the exception could occur, so it is closed here before
			// the alert.
			AppUtils.showAlertWithConfirm(getActivity(), getString(R.string.location_service_txt), e.getMessage());
		}
	}
	
	private String getSelectedBankCode(String selctedBankShortName) {
		
		// Searches the map in insertion order and returns the code of the first bank whose short
		// name matches; it returns an empty string when nothing matches or the map is null or
		// empty.
		String bankCode = "";
		
		if (bankListLinkedHashMap != null && bankListLinkedHashMap.size() > 0) {
			
			for (Map.Entry<MasterData.Bank, List<MasterData.Branch>> entry : bankListLinkedHashMap.entrySet()) {
				
				MasterData.Bank bank = entry.getKey();
				
				if(bank.getBankShortName().equals(selctedBankShortName)) {
					bankCode = bank.getBankCode();
					
					break;
				}
			}
		}
		
		return bankCode;
	}
	
	
	/**
	 * City and quarter are shared by every location type, so each hide and show helper toggles
	 * them through these two methods.
	 */
	private void hideCommonFilters() {
		citySpinner.setVisibility(View.INVISIBLE);
		quarterSpinner.setVisibility(View.INVISIBLE);
	}
	
	private void hideFilterForATMLocations() {
		
		hideCommonFilters();
		networkTypeSpinner.setVisibility(View.GONE);
		bankSpinner.setVisibility(View.INVISIBLE);
	}
	
	private void hideFilterForBankLocations() {
		
		hideCommonFilters();
		bankSpinner.setVisibility(View.INVISIBLE);
	}
	
	private void hideFilterForPOSLocations() {
		
		networkTypeSpinner.setVisibility(View.GONE);
		bankSpinner.setVisibility(View.INVISIBLE);
		hideCommonFilters();
	}
	
	private void showCommonFilters() {
		citySpinner.setVisibility(View.VISIBLE);
		quarterSpinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ends with city, quarter, network and bank all visible. The POS helper below ends in exactly
	 * the same state and only runs the steps in a different order.
	 */
	private void showFilterForATMLocations() {
		
		hideFilterForBankLocations();
		hideFilterForPOSLocations();
		
		showCommonFilters();
		
		networkTypeSpinner.setVisibility(View.VISIBLE);
		bankSpinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ends with city, quarter and bank visible and network GONE, because hideFilterForATMLocations
	 * hides network and nothing here shows it again.
	 */
	private void showFilterForBankLocations() {
		
		hideFilterForATMLocations();
		hideFilterForPOSLocations();
		
		showCommonFilters();
				
		bankSpinner.setVisibility(View.VISIBLE);
	}
	
	private void showFilterForPOSLocations() {
		
		hideFilterForBankLocations();
		hideFilterForATMLocations();
		
		networkTypeSpinner.setVisibility(View.VISIBLE);
		bankSpinner.setVisibility(View.VISIBLE);
		
		showCommonFilters();
	}
	
	/**
	 * The found locations are passed to EotWalletApplication.setCurrentModel before the dialog is shown.
	 */
	private void showFoundLocations(LocateUs locateUs) {
		
		EotWalletApplication.setCurrentModel(locateUs);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		
		// The results dialog reads the result that setCurrentModel stored just above.
		ViewFoundLocationsFragment statementInputDetailsFragment = new ViewFoundLocationsFragment();

		statementInputDetailsFragment.show(fragmentManager, ViewFoundLocationsFragment.TAG);
				
	}
	
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		// Every spinner reports here, and the view id picks the branch; each branch ignores
		// position 0.
		if (parent.getId() == R.id.locationtypespinner) {

			// Position p maps to list index p-1; for example, position 3 selects
			// locationType.get(2) and locationTypeArray[2].
			if(locationTypeSpinner.getSelectedItemPosition() >0) {

				currentSelectedLocationTypeIndex = locationTypeSpinner.getSelectedItemPosition()-1;
				int locationTypeId = locationType.get(currentSelectedLocationTypeIndex).getLocationTypeId();
				currentSelectedLocationType = locationTypeArray[currentSelectedLocationTypeIndex];

				// Ids 1 and 2 get the bank filter set, 3 and 4 the ATM set, and 5 and 6 the POS
				// set; any other id leaves visibility as it was but still shows submit.
				switch (locationTypeId) {
					case 1:
					case 2:
						showFilterForBankLocations();
						break;
					case 3:
					case 4:
						showFilterForATMLocations();
						break;
					case 5:
					case 6:
						showFilterForPOSLocations();
						break;
					default:
						break;
				}

				sumbitButton.setVisibility(View.VISIBLE);

				if (networkTypeSpinner.getVisibility() == View.VISIBLE) {
					if(networktypeAdapter != null) {
						networktypeAdapter.notifyDataSetChanged();
						networkTypeSpinner.setSelection(0);
					}
				}

				// Country is fixed to position 1, the first country, and the spinner is disabled
				// so the user cannot change it.
				if (countryAdapter != null) {
					countryAdapter.notifyDataSetChanged();
					countrySpinner.setSelection(1);
					countrySpinner.setEnabled(false);
				}

				if (cityAdapter != null) {
					cityAdapter.notifyDataSetChanged();
					citySpinner.setSelection(0);
				}

				if (quarterAdapter != null) {
					quarterAdapter.notifyDataSetChanged();
					quarterSpinner.setSelection(0);
				}

				if (banksAdapter != null) {
					banksAdapter.notifyDataSetChanged();
					bankSpinner.setSelection(0);
				}

				// After a type change the indices start over: country is 0 (the first country) and
				// every other filter means no choice until the user picks again.
				currentSelectedNetworkTypeIndex = -1;
				currentSelectedCountryIndex = 0;
				currentSelectedCityIndex = -1;
				currentSelectedQuarterIndex = -1;
			}
		}else if (parent.getId() == R.id.networktypespinner) {
			
			if(networkTypeSpinner.getSelectedItemPosition() >0) {
				
				currentSelectedNetworkTypeIndex = networkTypeSpinner.getSelectedItemPosition()-1;
				
				MasterData.NetworkType network = networkTypes.get(currentSelectedNetworkTypeIndex);
			}
			
		} else if(parent.getId() == R.id.countryspinner) {
			
			if(countrySpinner.getSelectedItemPosition() > 0) {
				
				// This index is only ever set to 0, so every real country pick runs this branch
				// and builds the cities from countries.get(0), whichever position was picked.
				if(currentSelectedCountryIndex == 0) {
					
					currentSelectedCountryIndex = 0;
					
					MasterData.Country country = countries.get(0);
					
					if(country.getListOfCity() != null && country.getListOfCity().size() > 0) {
			
						String[] citiesArray = new String[country.getListOfCity().size()];
						
						for(int j=0; j<country.getListOfCity().size();j++) {
							
							citiesArray[j] = country.getListOfCity().get(j).getCityName();				
							
						}
						
						cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
								citiesArray);
						cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);
						citySpinner.setOnItemSelectedListener(this);
					} else {
						cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
								getString(R.string.not_available_txt) }) );
						cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);
						citySpinner.setOnItemSelectedListener(null);
					}
					// The quarter list shows only not_available, with no listener, until a city is
					// picked; the quarter spinner's enabled state is left unchanged here.
					quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
							getString(R.string.not_available_txt) }) );
					quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					quarterSpinner.setAdapter(quarterAdapter);
					quarterSpinner.setOnItemSelectedListener(null);
					
					currentSelectedCityIndex = -1;
					currentSelectedQuarterIndex = -1;
				}
				
				// Hides the country spinner after a pick; nothing in this class makes it visible
				// again.
				countrySpinner.setVisibility(View.GONE);
				
			}
			
		} else if(parent.getId() == R.id.cityspinner) {
			
			if(citySpinner.getSelectedItemPosition() > 0) {
				
				currentSelectedCityIndex = citySpinner.getSelectedItemPosition()-1;
				
				// Cities are always looked up in the first country, matching the list built in the
				// country branch.
				MasterData.City city = countries.get(0).getListOfCity().get(currentSelectedCityIndex);
				
				if(city.getListOfQuarter() != null && city.getListOfQuarter().size() > 0) {
					
					
					String[] quartersArray = new String[city.getListOfQuarter().size()];
					
					for(int k=0; k<city.getListOfQuarter().size();k++) {
						
						quartersArray[k] = city.getListOfQuarter().get(k).getQuarterName();				
						
					}
					
					quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
							quartersArray);
					quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					quarterSpinner.setAdapter(quarterAdapter);
					// The enabled state drives validation: a disabled quarter spinner, meaning the
					// city has no quarters, is not required by isLocateUsDataValid.
					quarterSpinner.setEnabled(true);
					quarterSpinner.setOnItemSelectedListener(this);
				} else {
					
					quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, (new String[] {
							getString(R.string.not_available_txt) }) );
					quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					quarterSpinner.setAdapter(quarterAdapter);
					quarterSpinner.setEnabled(false);
					quarterSpinner.setOnItemSelectedListener(null);
				}
				
				// A new city means any earlier quarter choice no longer applies, so the quarter
				// index goes back to no choice.
				currentSelectedQuarterIndex = -1;
				
			}
			
		} else if(parent.getId() == R.id.quarterspinner) {
			
			if(quarterSpinner.getSelectedItemPosition() > 0) {
				
				currentSelectedQuarterIndex = quarterSpinner.getSelectedItemPosition()-1;
				
				MasterData.Quarter quarter = countries.get(0).getListOfCity().get(currentSelectedCityIndex).getListOfQuarter()
						.get(currentSelectedQuarterIndex);
			}
		
		} else if(parent.getId() == R.id.bankspinner) {
			
			if(bankSpinner.getSelectedItemPosition() >0) {
		
				// Position p maps to banksArray[p-1], which lines up with the key order that
				// getSelectedBankCode searches.
				currentSelectedBank = banksArray[bankSpinner.getSelectedItemPosition()-1];
			}
			else {
				// An empty string makes ValidateAndProceed skip the bank id.
				currentSelectedBank = "";
			}
		}
		
	}


	public boolean isLocateUsDataValid() {
		// The checks run in order and stop at the first failure, so only that spinner gets an
		// error; the method returns true only when none of them fails.
		int valid = 0;

		if(locationTypeSpinner.getSelectedItemPosition() == 0) {
			locationTypeSpinner.setError("Please select location type");
			valid = 1;
		} else if(citySpinner.getSelectedItemPosition() == 0) {
			citySpinner.setError(R.string.please_select_city_txt);
			valid = 1;
		} else if(quarterSpinner.isEnabled() && quarterSpinner.getSelectedItemPosition() ==0) {
			quarterSpinner.setError(getString(R.string.please_select_quarter_txt));
			valid = 1;
		} else if(bankSpinner.getVisibility() == View.VISIBLE && bankSpinner.getSelectedItemPosition() == 0) {
			bankSpinner.setError("Please select organization");
			valid = 1;
		} else if(bankSpinner.getVisibility() != View.VISIBLE && networkTypeSpinner.getVisibility() == View.VISIBLE
				&& networkTypeSpinner.getSelectedItemPosition() == 0) {
			// the network type is only checked when no organization filter is shown
			networkTypeSpinner.setError(R.string.please_select_network_type_txt);
			valid = 1;
		}

		if (valid == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Tied to the view's lifecycle, so updates stop once the view is destroyed. The progress dialog is
		// dismissed here and again in the onActionResult handlers.
		restCallBack.observe(getViewLifecycleOwner(), new Observer<ApiResponse>() {
			@Override
			public void onChanged(ApiResponse res) {
				dismissProgressDialog();
				// A failed response passes its message to the String overload, and a successful
				// one passes its data with SUCCESS.
				if (!res.success)
					onActionResult(Status.FAILED, res.message);
				else
					onActionResult(Status.SUCCESS, res.data);


			}
		});

	}
	/**
	 * Dialog button clicks are ignored on this screen.
	 */
	@Override public void onDialogButtonClick( DialogInterface dialog, int button, int requestCode )
	{

	}
}
