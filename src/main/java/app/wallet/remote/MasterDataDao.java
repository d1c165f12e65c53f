/*
 * Stores and reads the country, city and quarter master data in the application's local database.
 * saveMasterData empties the Country, Cities, Currencies and Quarters tables, then walks the
 * nested country list. It inserts each country, each of its cities keyed by the country's numeric
 * code, and each city's quarters keyed by both city id and country code. getCities and getQuarters
 * open the database, run a raw select filtered on a foreign key column, map the rows to model
 * objects, and close both cursor and database in finally.
 */
package app.wallet.remote;

import app.crypto.error.WalletException;

import android.content.ContentValues;
import android.database.Cursor;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.ContryDataModel;
import com.allanor.merchant.model.ContryDataModel.CityList;
import com.allanor.merchant.model.ContryDataModel.CountryList;
import com.allanor.merchant.model.ContryDataModel.QuarterList;
import com.allanor.merchant.model.MasterData;
import com.allanor.merchant.model.MasterData.City;

import java.util.ArrayList;
import java.util.List;

public class MasterDataDao {

	/**
	 * A null model leaves every table untouched. A WalletException from the deletes is only
	 * printed, and the inserts still run.
	 */
	public static void saveMasterData(ContryDataModel countryDataModel) throws WalletException {
		if (countryDataModel != null) {
			try {
				// Currencies is emptied here but nothing below inserts into it.
				EotWalletApplication.database.delete("Country", null, null);
				EotWalletApplication.database.delete("Cities", null, null);
				EotWalletApplication.database.delete("Currencies", null, null);
				EotWalletApplication.database.delete("Quarters", null, null);
			} catch (WalletException e1) {
				e1.printStackTrace();
			}
			List<CountryList> countryList = countryDataModel.getCountryList();

			// With a null or empty country list the method ends after the deletes, leaving the
			// tables empty.
			if (countryList != null && countryList.size() > 0) {
				for (CountryList country : countryList) {
					ContentValues values = new ContentValues();
					values.put("country_code", country.getCountryCodeNumeric());
					values.put("country_isd_code", country.getIsdCode());
					values.put("mobile_no_length", country.getMobileNumberLength());
					EotWalletApplication.database.insert("Country", null, values);
					List<CityList> cityList = country.getCityList();
					if (cityList != null) {
						for (CityList city : cityList) {
							// Every city takes the outer country's numeric code; with code 12,
							// each of that country's cities is stored with fk_country_code 12.
							Integer countryCode = country.getCountryCodeNumeric();

							ContentValues cityValues = new ContentValues();
							cityValues.put("city_id", city.getCityId());
							cityValues.put("city_name", city.getCityName());
							cityValues.put("fk_country_code", countryCode);
							EotWalletApplication.database.insert("Cities", null, cityValues);

							List<QuarterList> quarterList = city.getQuarterList();
							if (quarterList != null) {
								for (QuarterList quarter : quarterList) {
									Integer cityId = city.getCityId();
									ContentValues quarterValues = new ContentValues();
									quarterValues.put("quarter_id", quarter.getQuarterId());
									quarterValues.put("quarter_name", quarter.getQuarterName());
									quarterValues.put("fk_city_id", cityId);
									// Each quarter keeps both keys, so it can be selected by city
									// or by country.
									quarterValues.put("fk_country_code", countryCode);
									EotWalletApplication.database.insert("Quarters", null, quarterValues);
								}
							}


						}
					}
				}
			}

		}
	}
	/**
	 * The argument is matched against fk_country_code, which saveMasterData fills from
	 * getCountryCodeNumeric.
	 */
	public List<City> getCities(final int countryCodeAlpha)
			throws WalletException {
		List<City> cityList = new ArrayList<>();
		Cursor cursor = null;
		try {
			EotWalletApplication.database.open();
			// The value is written into the SQL text in quotes; for 12 the query ends with "where
			// fk_country_code ='12'".
			String selectQuery = "select * from " + "Cities" + " where "
					+ "fk_country_code" + " ='" + countryCodeAlpha
					+ "'";
			cursor = EotWalletApplication.database.rawQuery(selectQuery,
					null);
			// No matching rows returns an empty list.
			while (cursor.moveToNext()) {
				City city = new MasterData().new City();
				city.setCityId(cursor.getInt(cursor.getColumnIndex("city_id")));
				city.setCityName(cursor.getString(cursor.getColumnIndex("city_name")));
				cityList.add(city);
			}
		} catch (WalletException e) {
			// Any WalletException from open or query is replaced by SAVED_DATA_READ_FAILED.
			throw new WalletException(
					WalletException.SAVED_DATA_READ_FAILED);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The database is closed after each read, and each read opens it again at its start.
			EotWalletApplication.database

					.close();
		}
		return cityList;
	}

	public List<QuarterList> getQuarters(final int cityId)
			throws WalletException {
		List<QuarterList> quarterList = new ArrayList<>();
		Cursor cursor = null;
		try {
			EotWalletApplication.database.open();
			String selectQuery = "select * from " + "Quarters" + " where "
					+ "fk_city_id" + " ='" + cityId
					+ "'";
			cursor = EotWalletApplication.database.rawQuery(selectQuery,
					null);
			// moveToNext checks that at least one row exists. moveToPrevious then steps back
			// before the first row, so the while loop still reads from the first row.
			if (cursor.moveToNext()) {
				cursor.moveToPrevious();
				while (cursor.moveToNext()) {
					QuarterList quarter = new ContryDataModel().new QuarterList();
					// quarter_id is read as a long and converted to int through its decimal text.
					// A value outside int range throws NumberFormatException, which the
					// WalletException catch does not handle; it propagates after finally closes
					// cursor and database.
					quarter.setQuarterId(Integer.parseInt(String.valueOf(cursor.getLong(cursor.getColumnIndex("quarter_id")))));
					quarter.setQuarterName(cursor.getString(cursor.getColumnIndex("quarter_name")));
					quarterList.add(quarter);
				}
			}
		} catch (WalletException e) {
			throw new WalletException(
					WalletException.SAVED_DATA_READ_FAILED);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			EotWalletApplication.database

					.close();
		}
		return quarterList;
	}
}
