/*
 * Reads and maintains rows of the Registrations table in the app's shared database, keyed by
 * mobile number. loadProfile rebuilds a CustomerProfile from the first row by decrypting its
 * stored form JSON with a caller-supplied password, then attaching the four image columns.
 * hasNoImages, clearField and deleteRegistration act on the row for a given number, and
 * countRegistrations returns the table size. Each method queries the database directly, so no
 * state is held between calls.
 */
package app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.CustomerProfile;

import java.util.ArrayList;

import app.crypto.error.WalletException;
import app.security.token.CryptoHelper;
import app.common.json.JsonMapper;

public class RegistrationStore {
    public static final String TAG = RegistrationStore.class.getSimpleName();

    /**
     * Returns true only when a row exists for the number and all four image columns (profile,
     * address, ID proof, signature) are null or empty. A missing row, or any one image present,
     * gives false.
     */
    public static boolean hasNoImages(String mobileNumber) {
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.query("SELECT * FROM Registrations WHERE mobile_number =?", new String[]{mobileNumber});
            if (cursor.moveToNext()) {
                if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("profile_image")))
                        && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("address_image")))
                        && TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("id_proof_image")))) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("id_sign_image")))) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the named column to SQL NULL on every row with this mobile number. A WalletException
     * from the update is printed and not passed on, so callers get no signal of failure.
     */
    public static void clearField(String mobileNumber, String column) {
        try {
            ContentValues registerValues = new ContentValues();
            registerValues.put(column, (String) null);
            EotWalletApplication.database.update("Registrations", registerValues, "mobile_number =?", new String[]{mobileNumber});
        } catch (WalletException e) {
            e.printStackTrace();
        }
    }

    public static void deleteRegistration(String mobile) {
        try {
            EotWalletApplication.database.delete("Registrations", "mobile_number =?", new String[]{mobile});
        } catch (WalletException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first row returned, since the query has no filter, and returns null when the
     * table has no rows. An empty registration_form_data is passed to fromJson as null rather than
     * decrypted; a non-empty one is decrypted with this password before parsing.
     */
    public static CustomerProfile loadProfile(String password) {
        new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.query("select * from Registrations", null);
            CustomerProfile registration = null;
            String dataString = null;
            CryptoHelper obj = new CryptoHelper();
            if (cursor.moveToNext()) {
                dataString = cursor.getString(cursor.getColumnIndexOrThrow("registration_form_data"));
                if (!TextUtils.isEmpty(dataString)) {
                    dataString = obj.decrypt(dataString, password);
                } else {
                    dataString = null;
                }
                registration = (CustomerProfile) new JsonMapper().fromJson(dataString, CustomerProfile.class);
                // The image columns are kept outside the encrypted form data, so they are copied
                // onto the profile after parsing and replace any image values the JSON set.
                registration.setCustomerPhoto(cursor.getString(cursor.getColumnIndexOrThrow("profile_image")));
                registration.setAddressProof(cursor.getString(cursor.getColumnIndexOrThrow("address_image")));
                registration.setIdProof(cursor.getString(cursor.getColumnIndexOrThrow("id_proof_image")));
                registration.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("id_sign_image")));
            }
            return registration;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static long countRegistrations() {
        return DatabaseUtils.queryNumEntries(EotWalletApplication.database.open(), "Registrations");
    }
}
