/*
 * Holds the schema of the application profile table and static helpers that read or write its
 * columns through the shared EotWalletApplication.database handle. Each reader opens the handle
 * and selects every row. Most readers keep the value from the last row visited, but the alias
 * reader uses the first. Every reader closes the cursor and the handle in a finally block, so both
 * are released whether the query returns or throws. The writers pass no where clause, so each
 * update touches every row present, and saveEncryptedKey is the one writer that inserts a row when
 * hasProfile finds none. loadNextRrn and loadNextStan put the stored counter plus one into the
 * Application singleton, and saveRrn and saveStan write the singleton's current values back to the
 * table.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.Application;

import app.crypto.error.WalletException;

public class ApplicationProfileTable
{
	/**
	 * Simple class name, usable as a log tag.
	 */
	public static final String TAG = ApplicationProfileTable.class.getSimpleName();

	/**
	 * Runs with IF NOT EXISTS, so executing it again leaves an existing table and its rows
	 * unchanged. The timestamp columns such as last_txn_time and the *LastUpdate fields are REAL,
	 * the flags are plain INTEGER, and encrypted_key is a BLOB matching the byte array written by
	 * saveEncryptedKey.
	 */
	public static final String CREATE_SQL = new StringBuilder()
        .append( "CREATE TABLE IF NOT EXISTS " )
        .append( "ApplicationProfile" )
        .append( " (" )
        .append( "id" ).append( " INTEGER PRIMARY KEY AUTOINCREMENT," )
        .append( "stan" ).append( " INTEGER ," )
        .append( "rrn" ).append( " INTEGER ," )
        .append( "last_txn_time" ).append( " REAL ," )
        .append( "encrypted_key" ).append( " BLOB ," )
        .append( "defaultMWAccAlias" ).append( " TEXT ," )
        .append( "bankListLastUpdate" ).append( " REAL ," )
        .append( "operatorListLastUpdate" ).append( " REAL ," )
        .append( "countryListLastUpdate" ).append( " REAL ," )
        .append( "billerTypeListLastUpdate" ).append( " REAL ," )
        .append( "billerListLastUpdate" ).append( " REAL ," )
        .append( "application_status" ).append( " INTEGER(1)," )
        .append( "forceChangeUserPin" ).append( " INTEGER ," )
        .append( "forceChangeTxnPin" ).append( " INTEGER ," )
        .append( "isUserPinReset" ).append( " INTEGER ," )
        .append( "customer_name" ).append( " TEXT ," )
        .append( "device_id" ).append( " TEXT ," )
        .append( "customer_mobile_no" ).append( " TEXT ," )
        .append( "customer_country_id" ).append( " INTEGER ," )
        .append( "customer_country_name" ).append( " TEXT ," )
        .append( "customer_country_isd_code" ).append( " INTEGER ," )
        .append( "customer_bank_id" ).append( " INTEGER ," )
        .append( "customer_bank_code" ).append( " TEXT ," )
        .append( "customer_profile_id" ).append( " INTEGER  );" )
    .toString();

	/**
	 * Returns true if record exist , false otherwise.
	 * @return true or false
	 */
	public static boolean hasProfile()
	{
		Cursor cursor = null;
		try
		{
			EotWalletApplication.database.open();
			// Only whether a first row exists matters here, so selecting every column costs
			// nothing in the result.
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			// moveToFirst returns false on an empty result, which makes the method return false.
			if( cursor != null && cursor.moveToFirst() )
				return true;
			else
				return false;

		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * Save RRN.
	 * @throws WalletException
	 */
	public static void saveRrn() throws WalletException
	{
		try
		{
			Application app = Application.getInstance();
			ContentValues values = new ContentValues();
			// Saves whatever RRN the Application singleton holds at this moment, such as the value
			// loadNextRrn set; no increment happens here.
			values.put( "rrn", app.getRrn() );
			// A null where clause updates every row. With no row present, nothing is written and
			// no row is created, unlike saveEncryptedKey.
			EotWalletApplication.database.update( "ApplicationProfile", values, null, null );
		}
		finally
		{
			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * Save STAN.
	 * @throws WalletException
	 */
	public static void saveStan() throws WalletException
	{
		try
		{
			Application app = Application.getInstance();
			ContentValues values = new ContentValues();
			// Saves the singleton's current request STAN unchanged, such as the value loadNextStan
			// set.
			values.put( "stan", app.getRequestStan() );
			// Updates every row because no where clause is given. An empty table stays empty.
			EotWalletApplication.database.update( "ApplicationProfile", values, null, null );
		}
		finally
		{
			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * Save Encrypted Key.
	 * @param encryptedKey - encryptedKey in byte array.
	 * @throws WalletException
	 */
	public static void saveEncryptedKey( byte[] encryptedKey ) throws WalletException
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put( "encrypted_key", encryptedKey );

			// hasProfile chooses between the two paths. On an empty table, a new row is inserted
			// holding only the key, with every other column null. Otherwise, the key replaces
			// encrypted_key in every existing row.
			if( !hasProfile() )
				EotWalletApplication.database.insert( "ApplicationProfile", null, values );
			else
				EotWalletApplication.database.update( "ApplicationProfile", values, null, null );

		}
		finally
		{
			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * get User profile Id
	 * @return customerProfileId
	 */
	public static Integer getCustomerProfileId()
	{
		Cursor cursor = null;

		try
		{
			EotWalletApplication.database.open();
			// Stays 0 when the table has no row.
			int customerProfileId = 0;
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				// Each row overwrites the value, so with several rows the last row's
				// customer_profile_id is returned.
				do
				{
					customerProfileId = cursor.getInt( cursor.getColumnIndex( "customer_profile_id" ) );
				}
				while( cursor.moveToNext() );
			}

			// The return happens inside try, but the finally block still closes the cursor and the
			// handle before the caller gets the value, boxed to Integer.
			return customerProfileId;
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * get default MW account alias.
	 * @return defaultMWAccAlias
	 */
	public static String getDefaultMwAccAlias()
	{
		Cursor cursor = null;
		// Remains null when the table has no row.
		String defaultMWAccAlias = null;

		try
		{
			EotWalletApplication.database.open();
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			// Only the first row is read, unlike the loop-based getters, which keep the last row.
			if( cursor != null && cursor.moveToFirst() )
				defaultMWAccAlias = cursor.getString( cursor.getColumnIndex( "defaultMWAccAlias" ) );

		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}

		return defaultMWAccAlias;
	}

	/**
	 * Load Next RRN.
	 */
	public static void loadNextRrn()
	{
		Cursor cursor = null;
		// Starting at 1 means an empty table yields an RRN of 1.
		long rrn = 1L;

		try
		{
			EotWalletApplication.database.open();
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				do
				{
					// Each row replaces the value with its stored rrn plus one. For example, a
					// stored rrn of 41 gives 42. getInt reads a 32-bit value that is widened to
					// long.
					rrn = cursor.getInt( cursor.getColumnIndex( "rrn" ) );
					rrn++;
				}
				while( cursor.moveToNext() );
			}

			// The result is handed to the singleton rather than returned, and saveRrn persists it
			// later.
			Application.getInstance().setRrn( rrn );
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			EotWalletApplication.database.close();
		}
	}

	/**
	 * Load Next Stan.
	 */
	public static void loadNextStan()
	{
		Cursor cursor = null;
		// Starting at 1 means an empty table yields a STAN of 1.
		long stan = 1L;

		try
		{
			EotWalletApplication.database.open();
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				do
				{
					// Same pattern as the RRN: a stored stan of 7 becomes 8, and the last row
					// visited decides the value.
					stan = cursor.getInt( cursor.getColumnIndex( "stan" ) );
					stan++;
				}
				while( cursor.moveToNext() );
			}

			// Stored in the singleton for the next request; saveStan writes it back to the table.
			Application.getInstance().setRequestStan( stan );
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			EotWalletApplication.database.close();
		}
	}

	/**
	 * get Application Status .
	 * @return applicationStatus, -1 if there is no record
	 */
	public static int getApplicationStatus()
	{
		Cursor cursor = null;
		// Stays -1 when no row exists.
		int applicationStatus = -1;

		try
		{
			EotWalletApplication.database.open();
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				do
				{
					// The column is read as text and then parsed. A null column maps to "-1" and
					// thus -1, while a stored 1 reads as "1" and parses to 1. A non-numeric string
					// would make parseInt throw NumberFormatException.
					applicationStatus = Integer.parseInt( cursor.getString( cursor.getColumnIndex( "application_status" ) ) != null ? cursor.getString( cursor.getColumnIndex( "application_status" ) ) : "-1" );
				}
				while( cursor.moveToNext() );
			}

			return applicationStatus;
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * get customer country Id
	 * @return customer country id
	 */
	public static Integer getCustomerCountryId()
	{
		Cursor cursor = null;

		try
		{
			EotWalletApplication.database.open();
			// Despite its name, this variable holds customer_country_id, and it stays 0 when there
			// is no row.
			int customerProfileId = 0;
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				do
				{
					// The last row visited supplies the country id.
					customerProfileId = cursor.getInt( cursor.getColumnIndex( "customer_country_id" ) );
				}
				while( cursor.moveToNext() );
			}

			return customerProfileId;
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}

	/**
	 * get customer bank Id
	 * @return customer bank id
	 */
	public static Integer getCustomerBankId()
	{
		Cursor cursor = null;

		try
		{
			EotWalletApplication.database.open();
			// Despite its name, this variable holds customer_bank_id, and it stays 0 when there is
			// no row.
			int customerProfileId = 0;
			String sql = "select * from ApplicationProfile";
			cursor = EotWalletApplication.database.rawQuery( sql, null );

			if( cursor != null && cursor.moveToFirst() )
			{
				do
				{
					// The last row visited supplies the bank id.
					customerProfileId = cursor.getInt( cursor.getColumnIndex( "customer_bank_id" ) );
				}
				while( cursor.moveToNext() );
			}

			return customerProfileId;
		}
		finally
		{
			if( cursor != null )
				cursor.close();

			if( EotWalletApplication.database != null )
				EotWalletApplication.database.close();
		}
	}
}
