/*
 * Reads every row of the Registrations table and rebuilds a list of CustomerProfile objects from
 * it. Each row's registration_form_data is decrypted with the given key and parsed from JSON. The
 * photo kept in the separate profile_image column is then put back on the profile, while the other
 * image columns are not read.
 */
package app.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.CustomerProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.security.token.CryptoHelper;
import app.common.json.JsonMapper;

/**
 * Loads the Registrations table.
 */
public final class RegistrationsLoader implements Callable {

    public final String key;

    public RegistrationsLoader( String key ) {
        this.key = key;
    }

    @Override
    public Object call() {
        List<CustomerProfile> allProfiles = new ArrayList<CustomerProfile>();
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery( "select * from Registrations" , null);
            String key = this.key;
            CryptoHelper cryptoHelper = new CryptoHelper();
            // Calling moveToNext from the cursor's starting position before the first row visits
            // every row, including the first.
            while( cursor.moveToNext() ) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent,
                // instead of returning -1.
                String cipherData = cursor.getString( cursor.getColumnIndexOrThrow( "registration_form_data" ) );
                // A null or empty column skips decryption and passes null to the JSON mapper.
                String rawData = TextUtils.isEmpty( cipherData ) ? null : cryptoHelper.decrypt( cipherData , key );

                CustomerProfile profile = new JsonMapper().fromJson( rawData , CustomerProfile.class );

                String customerImage = cursor.getString( cursor.getColumnIndexOrThrow( "profile_image" ) );
                // Only the photo is restored. The id proof, address proof and signature keep the
                // values from the stored JSON, which RegistrationSaver wrote as empty strings.
                profile.setCustomerPhoto( customerImage );
                allProfiles.add( profile );
            }
        } finally {
            if( cursor != null ) {
                 cursor.close();
            }
        }
        // The list is empty when the table has no rows.
        return allProfiles;
    }
}
