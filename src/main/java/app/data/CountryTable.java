/*
 * Defines the Country table and a lookup that returns a country's name for a given country_code.
 * The lookup uses the same open, query and close pattern on the shared database handle as the
 * profile table helpers.
 */
package app.data;

import android.database.Cursor;

import com.allanor.merchant.EotWalletApplication;

public class CountryTable
{
	public static final String TAG = CountryTable.class.getSimpleName();

	public static final String CREATE_SQL = new StringBuilder()
		.append( "CREATE TABLE IF NOT EXISTS " )
		.append( "Country" )
		.append( " (" )
		.append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
		.append( "country_code" ).append( " INTEGER , " )
		.append( "name" ).append( " TEXT , " )
		.append( "country_isd_code" ).append( " INTEGER, " )
		.append( "mobile_no_length" ).append( " INTEGER );" )
	.toString();

	/**
	 * get Country Name from Db
	 * @param countryCode
	 * @return countryName
	 */
	public static String getCountryName( int countryCode )
	{
		// An empty string, not null, is returned when no row matches.
		String countryName = "";
		Cursor cursor = null;

		try
		{
			EotWalletApplication.database.open();
			// The int is concatenated straight into the SQL text, so a code of 237 gives "where
			// country_code = 237". When several rows match, only the first row's name is used.
			String sql = "select * from Country where country_code = " + countryCode;
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
				countryName = cursor.getString( cursor.getColumnIndex( "name" ) );

			return countryName;
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			// The handle is closed on every exit from the method, including when the query throws.
			EotWalletApplication.database.close();
		}
	}
}
