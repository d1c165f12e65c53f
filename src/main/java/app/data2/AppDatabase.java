/*
 * Wraps one SQLite file. The constructor opens or creates it, records the schema version and
 * creates the app's tables; the other methods then read and write through a shared handle that is
 * reopened on demand. Each write (delete, insert, update) begins a transaction, marks it
 * successful and ends it in finally, so a failure rolls back that one statement. Reads return
 * cursors from query or rawQuery. SQLite failures surface as WalletException carrying a code for
 * the step that failed.
 */
package app.data2;

import app.crypto.error.WalletException;
import app.data.ApplicationProfileTable;
import app.data.BankAccountsTable;
import app.data.BankEnumTable;
import app.data.BankTable;
import app.data.BillerTable;
import app.data.BillerTypeTable;
import app.data.BranchTable;
import app.data.CitiesTable;
import app.data.CountryTable;
import app.data.CurrenciesTable;
import app.data.HelpDeskTable;
import app.data.LocationTypeTable;
import app.data.MwAccountTable;
import app.data.NetworkTypeTable;
import app.data.OperatorTable;
import app.data.PayeeTable;
import app.data.QuartersTable;
import app.data.RegistrationStore;
import app.data.TitleTableSchema;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.allanor.merchant.EotWalletApplication;

public class AppDatabase {
    /**
     * File path given to the constructor; open() uses it to reopen the handle after close().
     */
    public String path;
    /**
     * Shared handle used by every method; open() replaces it when it finds it closed.
     */
    public SQLiteDatabase database;

    public AppDatabase(String databaseName) throws WalletException {
        path = databaseName;
        // Both start at the app's current version, so a database with no stored version is treated
        // as up to date.
        int cur_version = EotWalletApplication.databaseVersion;
        int prev_version = EotWalletApplication.databaseVersion;
        try {
            database = SQLiteDatabase.openDatabase(databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            prev_version = database.getVersion();
            // A stored version of 0 means the file was just created or never versioned, so it is
            // stamped with the current version and no upgrade step runs.
            if (prev_version == 0) {
                database.setVersion(cur_version);
                prev_version = cur_version;
            }

            if (cur_version == prev_version) {
                //Same Version
            } else if (cur_version > prev_version) {
                //Database Version is upgrading

                for (int i = prev_version; i < cur_version; i++) {
                    // Raises the stored version one step at a time: for a stored 3 and a current 5
                    // it sets 4, then 5. No schema statement runs between the steps.
                    int newVersion = i + 1;
                    database.setVersion(newVersion);
                }
            } else if (cur_version < prev_version) {
                // Rollback: the tables are left as they are
                return;
            }

            // Runs on every open that is not a rollback, including the same-version case, so each
            // table statement must succeed when its table already exists.
            createTables();

        } catch (SQLiteException sqliteException) {
            // The SQLite message is passed on with the setup-failed code; any other exception is
            // wrapped with its message in the generic error below.
            throw new WalletException(WalletException.DB_SETUP_FAILED, sqliteException.getMessage());
        } catch (Exception exception) {
            throw new WalletException("Error While Creating DataBase : " + exception.getMessage());
        }
    }

    /**
     * Executes the table statements one by one outside any transaction, so if one fails, the
     * tables created before it stay in place. The Registrations table is defined inline with IF
     * NOT EXISTS rather than through a schema constant.
     */
    public final void createTables() throws WalletException {


        try {
            database.execSQL(ApplicationProfileTable.CREATE_SQL);
            Log.d(ApplicationProfileTable.TAG, " created");
            database.execSQL("CREATE TABLE IF NOT EXISTS Registrations (id INTEGER PRIMARY KEY AUTOINCREMENT,mobile_number TEXT ,registration_form_data TEXT ,id_proof_image TEXT ,id_sign_image TEXT ,id_other_image TEXT ,address_image TEXT ,profile_image TEXT  );");
            Log.d(RegistrationStore.TAG, " created");

            database.execSQL(BankTable.CREATE_SQL);
            Log.d(BankTable.TAG, " created");

            database.execSQL(BankEnumTable.CREATE_SQL);
            Log.d(BankEnumTable.TAG, " created");

            database.execSQL(BillerTable.CREATE_SQL);
            Log.d(BillerTable.TAG, " created");

            database.execSQL(BillerTypeTable.CREATE_SQL);
            Log.d(BillerTypeTable.TAG, " created");

            database.execSQL(BranchTable.CREATE_SQL);
            Log.d(BranchTable.TAG, " created");

            database.execSQL(CountryTable.CREATE_SQL);
            Log.d(CountryTable.TAG, " created");

            database.execSQL(CitiesTable.CREATE_SQL);
            Log.d(CitiesTable.TAG, " created");


            database.execSQL(QuartersTable.CREATE_SQL);
            Log.d(QuartersTable.TAG, " created");


            database.execSQL(LocationTypeTable.CREATE_SQL);
            Log.d(LocationTypeTable.TAG, " created");


            database.execSQL(CurrenciesTable.CREATE_SQL);
            Log.d(CurrenciesTable.TAG, " created");

            database.execSQL(MwAccountTable.CREATE_SQL);
            Log.d(MwAccountTable.TAG, " created");

            database.execSQL(OperatorTable.CREATE_SQL);
            Log.d(OperatorTable.TAG, " created");

            database.execSQL(PayeeTable.CREATE_SQL);
            Log.d(PayeeTable.TAG, " created");

            database.execSQL(TitleTableSchema.CREATE_TITLE_TABLE_SQL);
            Log.d(TitleTableSchema.TAG, " created");

            database.execSQL(NetworkTypeTable.CREATE_SQL);
            Log.d(NetworkTypeTable.TAG, " created");

            database.execSQL(HelpDeskTable.CREATE_SQL);

            database.execSQL(BankAccountsTable.CREATE_SQL);

        } catch (SQLException sqlException) {
            // The cause and its message are dropped; only the create-tables code reaches the
            // caller.
            throw new WalletException(WalletException.DB_CREATE_TABLES_FAILED);
        }

    }

    /**
     * Opens the database file again when it was closed. Every operation calls it first, so a
     * close() by one caller does not break a later one.
     */
    public SQLiteDatabase open() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return database;
    }

    /** Closes the file; the next operation reopens it. Open cursors keep it alive until closed. */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public void beginTransaction() {
        // Reopens the handle first so a transaction can start after an earlier close().
        open();
        if (database != null)
            database.beginTransaction();
    }

    /**
     * Only marks the open transaction successful; nothing is written until endTransaction() ends
     * it, which is why delete, insert and update call that in finally.
     */
    public void commitTransaction() {
        if (database != null) {
            System.out.println("Commiting DB");
            database.setTransactionSuccessful();
        }
    }


    /**
     * Deletes matching rows in its own transaction and returns how many were removed; a null
     * whereClause removes every row. Only SQLiteException is translated to DB_DELETE_FAILED; other
     * runtime errors still end the transaction uncommitted and then propagate.
     */
    public int delete(String theTable, String whereClause, String[] whereArgs) throws WalletException {
        int deletedRows = -1;
        try {
            beginTransaction();
            deletedRows = database.delete(theTable, whereClause, whereArgs);
            commitTransaction();
        } catch (SQLiteException sqliteException) {
            throw new WalletException(WalletException.DB_DELETE_FAILED, "Failed to delete record");
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * The inTransaction check makes this a no-op when beginTransaction failed before starting a
     * transaction, so the finally blocks do not throw a second error over the first.
     */
    public void endTransaction() {
        if (database != null) {
            if (database.inTransaction()) {
                database.endTransaction();
            }
        }
    }

    /**
     * The returned cursor belongs to the caller, who must close it. selectionArgs bind in order to
     * the ? placeholders in sql, and an SQLException while preparing the query becomes
     * DB_READ_FAILED.
     */
    public Cursor query(String sql, String[] selectionArgs) throws WalletException {

        try {
            open();
            return database.rawQuery(sql, selectionArgs);
        } catch (SQLException e) {
            throw new WalletException(WalletException.DB_READ_FAILED);
        }



    }

    /**
     * Delegates unchanged to query.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) throws WalletException {
        return query(sql, selectionArgs);
    }

    /**
     * Inserts one row in its own transaction and returns its row id. insertOrThrow raises on a
     * constraint or other failure instead of returning -1, and every exception, not only SQLite
     * ones, becomes DB_SAVE_FAILED.
     */
    public long insert(String theTable, String nullColumnHack, ContentValues values) throws WalletException {
        long result = -1;
        try {

            beginTransaction();
            result = database.insertOrThrow(theTable, null, values);
            commitTransaction();
        } catch (Exception sqliteException) {
            throw new WalletException(WalletException.DB_SAVE_FAILED);
        } finally {
            // Empties the caller's ContentValues whether or not the insert succeeded, so the same
            // object cannot be reused for a retry without refilling it.
            values.clear();
            endTransaction();
        }
        return result;
    }

    /**
     * Updates matching rows in its own transaction and returns how many changed; as in insert, any
     * exception becomes DB_SAVE_FAILED and the values are cleared in finally.
     */
    public int update(String theTable, ContentValues values, String whereClause, String[] whereArgs) throws WalletException {
        int rowsAffected = -1;
        try {
            beginTransaction();
            rowsAffected = database.update(theTable, values, whereClause, whereArgs);
            commitTransaction();
        } catch (Exception sqliteException) {
            throw new WalletException(WalletException.DB_SAVE_FAILED);
        } finally {
            values.clear();
            endTransaction();
        }

        return rowsAffected;

    }


}
