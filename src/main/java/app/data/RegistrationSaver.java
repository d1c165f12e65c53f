/*
 * Saves one customer registration as a row of the Registrations table, unless a row with the same
 * mobile number already exists, in which case call throws. The four image fields are copied as
 * given into their own columns and then blanked on the profile object. The rest of the profile is
 * serialized to JSON and encrypted with the supplied key into registration_form_data.
 * RegistrationsLoader reverses this: it decrypts with a key and restores only profile_image.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.CustomerProfile;

import java.util.concurrent.Callable;

import app.security.token.CryptoHelper;
import app.common.AppUtils;
import app.crypto.error.WalletException;

/**
 * An {@link java.util.concurrent.Callable} which saves the given {@link com.allanor.merchant.model.CustomerProfile}
 * to the database.
 */
public final class RegistrationSaver implements Callable {

    public final CustomerProfile profile;
    public final String key;

    public RegistrationSaver( CustomerProfile profile , String key ) {
        this.profile = profile;
        this.key = key;
    }

    @Override
    public Object call() throws Exception {
        String msisdn = profile.getMobileNumber();
        boolean exists = false;
        Cursor cursor = null;
        try {
            // The duplicate check binds the mobile number as an argument, and any matching row
            // makes exists true.
            cursor = EotWalletApplication.database.rawQuery( "SELECT * FROM Registrations WHERE mobile_number =?" , new String[]{msisdn} );
            exists = cursor.moveToFirst();
        } catch( Exception e ) {
            // only a WalletException is logged and ignored, anything else propagates
            if( !( e instanceof WalletException ) ) {
                throw e;
            }
            e.printStackTrace();
        } finally {
            if( cursor != null ) {
                cursor.close();
            }
        }
        // When the lookup failed with a WalletException, exists stays false, so the insert is
        // still attempted.
        if( exists ) {
            throw new Exception( "User already exist");
        } else {
            ContentValues values = new ContentValues();
            String key = this.key;

            CryptoHelper cryptoHelper = new CryptoHelper();
            values.put( "id_proof_image" , profile.getIdProof() );
            values.put( "address_image" , profile.getAddressProof() );
            values.put( "id_sign_image" , profile.getSignature() );
            values.put( "profile_image" , profile.getCustomerPhoto() );
            values.put( "mobile_number" , profile.getMobileNumber() );

            // The images are cleared after being copied into ContentValues, so they are not
            // serialized a second time into the encrypted JSON. This also leaves the caller's
            // profile object with empty image fields.
            profile.setSignature( "" );
            profile.setIdProof( "" );
            profile.setAddressProof( "" );
            profile.setCustomerPhoto( "" );

            String formData = AppUtils.gson.toJson( profile );

            // An empty JSON string is stored as null rather than encrypted.
            String cipherData = TextUtils.isEmpty( formData ) ? null : cryptoHelper.encrypt( formData , key );

            values.put( "registration_form_data" , cipherData );
            EotWalletApplication.database.insert( "Registrations" , null , values );
        }
        // Returns true whenever execution gets past the duplicate check and the insert call
        // without throwing.
        return true;
    }
}
