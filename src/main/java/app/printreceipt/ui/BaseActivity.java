/*
 * Gives the screens that extend it shared behaviour: a five-minute inactivity timer and a
 * background-stop check that both open re-login, a progress dialog posted through uiHandler, the
 * navigation drawer and its menu routing, a date picker for birth or expiry dates, sign-out, and
 * the app-update prompt. It is also the ResultCallback for wallet API calls and turns results into
 * alerts on the UI thread, partly through ActionRunnable. A connectivity receiver registered in
 * onCreate and removed in onDestroy restarts a profile sync while the is_force_sync_required
 * preference is set. The idle timer is restarted on touch and resume and cancelled on pause.
 */
package app.printreceipt.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.CalculateServiceChargesActivity;
import com.allanor.merchant.ui.ConfigureDeviceActivity;
import com.allanor.merchant.ui.DashboardTabActivity;
import com.allanor.merchant.ui.HelpDeskActivity;
import com.allanor.merchant.ui.MyProfileActivity;
import com.allanor.merchant.ui.NavigationDrawerFragment;
import com.allanor.merchant.ui.SplashActivity;

import app.common.AppUtils;
import app.bluetooth.connect.AndroidBluetoothFinder;
import app.crypto.error.WalletException;
import app.device.DeviceController;
import app.device.PrintListener;
import app.device.ReleaseDeviceTask;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.resources.MessageCatalog;
import app.wallet.remote.ActivateActions;
import app.wallet.remote.ResultCallback;
import app.wallet.remote.WalletApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, ResultCallback {
    public static final String TAG = BaseActivity.class.getName();
    /**
     * Static, so one stop timestamp is shared by every BaseActivity instance: onStop of one screen
     * sets it, and onResume of whichever screen resumes next reads it and clears it.
     */
    public static long lastStopTime = 0L; //0 indicates app start or normal start/stop
    /**
     * Per instance, so a newly created screen that was never stopped does not trigger the
     * background re-login check even when lastStopTime is set.
     */
    public boolean wasStopped = false;
    public NavigationDrawerFragment drawerFragment;
    public boolean wasLeftInBackground;
    public Exception lastException;
    public Handler uiHandler;
    public Timer inactivityTimer;
    /**
     * Read by closeReceiptScreen to decide whether to show the aborted-transaction toast.
     */
    public boolean transactionAborted = false;
    public ProgressDialog progressDialog = null;
    /**
     * Set by any touch and cleared by each timer tick; a tick that finds it still false counts as
     * an idle period.
     */
    public boolean userTouched = false;
    /**
     * Request code that ReLoginTask starts the re-login screen with and that onActivityResult
     * matches.
     */
    public int reloginRequestCode = 476;
    /**
     * When false, onResume does not start the idle timer and onPause does not cancel one.
     */
    public boolean inactivityTimeoutEnabled = true;
    /**
     * Set when the idle or background check fires; while it is true, onUserLeaveHint does not mark
     * the screen as left in the background.
     */
    public boolean sessionExpired = false;

    public SharedPreferences prefs;
    public NetworkChangeReceiver networkReceiver;

    /**
     * Written only by startSync; ActionRunnable reads it to decide whether to show the alert, and
     * SyncDialogCloseListener clears it.
     */
    public boolean syncInProgress;

    /**
     * Must run after the content view is set. The layout needs a toolbar, a drawer_layout and a
     * navigation_drawer fragment; without the fragment the lookup returns null and the next lines
     * throw. The toggle is registered as a drawer listener and synced so its icon matches the
     * drawer's current state.
     */
    public void setupNavigationDrawer() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Navigation Drawer
        NavigationDrawerFragment fragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment = fragment;
        // Set up the drawer.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragment.fragmentContainerView = fragment.getActivity().findViewById(R.id.navigation_drawer);
        fragment.drawerLayout = drawerLayout;
        Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
        drawerLayout.setDrawerShadow(shadow, GravityCompat.START);
        fragment.setUpActionBar();
        NavigationDrawerToggle drawerToggle = new NavigationDrawerToggle(fragment, fragment.getActivity(), fragment.drawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        fragment.drawerToggle = drawerToggle;
        fragment.drawerLayout.addDrawerListener(drawerToggle);
        fragment.drawerToggle.syncState();
    }


    /**
     * The argument is both passed to updateProfile and stored as syncInProgress. Only true shows a
     * progress dialog, posted through uiHandler so it is built on the main thread. This activity
     * is passed as the result callback.
     */
    public void startSync(boolean throwException) {
        this.syncInProgress = throwException;
        if (syncInProgress) {
            String message = MessageCatalog.getMessage(329);
            uiHandler.post(new PostRunnable(this, this, message));
        }
        WalletApiClient wac = new WalletApiClient();
        wac.updateProfile(this, throwException);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home (the toolbar up arrow) closes the screen. On API 21+ finishAfterTransition lets
        // activity exit transitions play first. The item still goes on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        // The timer is null on first resume and after onPause, so each return to the foreground
        // starts a fresh idle period with no recorded touch.
        if (inactivityTimeoutEnabled && inactivityTimer == null) {
            userTouched = false;
            startInactivityTimer();
        }
        // Example: stopped at T and resumed at T + 301000 ms is past the 300000 ms (five-minute)
        // limit, so re-login is requested; resuming at T + 200000 ms is not. Both values are reset
        // below, so one stop triggers the check at most once.
        if (lastStopTime > 0 && (wasStopped && lastStopTime + 300000L < System.currentTimeMillis())) {
            if(EotWalletApplication.sessionExpirationEnabled) {
                sessionExpired = true;
                runOnUiThread(new

                        ReLoginTask(this));

            }
        }
        lastStopTime = 0;
        wasStopped = false;
        super.onResume();
    }


    /**
     * Does nothing unless the DeviceController singleton exists and is initialized. The release
     * task's progress callbacks are empty. With forceSync, a finishing status of 1 re-initializes
     * the controller for this application's device id with a new Bluetooth finder. Failures are
     * printed, not rethrown.
     */
    public void syncDeviceStatus(final boolean forceSync) {
        try {
            if (DeviceController.getInstance() != null && DeviceController.getInstance().initialized) {
                ReleaseDeviceTask releaseTask = new ReleaseDeviceTask(new PrintListener() {
                    @Override
                    public void startProgressDialog(String msg) {

                    }

                    @Override
                    public void updateProgressDialog(String msg) {

                    }

                    @Override
                    public void onFinishTask(int status, String message) {
                        if (forceSync) {
                            if (status == 1) {
                                try {
                                    DeviceController.initialize(Application.getInstance().getDeviceId(), new AndroidBluetoothFinder(EotWalletApplication.instance));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                releaseTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first tick comes after 300000 ms (five minutes), then one every 30000 ms, on the Timer's
     * own thread. A tick with no touch since the previous tick marks the session expired and,
     * unless expiration is off or a progress dialog is showing, posts ReLoginTask to the UI
     * thread. Example: a touch at t=0 restarts the timer; the tick at 300 s sees the touch and
     * clears it, and with no further touch the tick at 330 s requests re-login.
     */
    public final void startInactivityTimer() {

        inactivityTimer = new Timer();
        inactivityTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!userTouched) {
                    sessionExpired = true;
                    // With expiration disabled the flag stays set but no re-login starts, and the
                    // same check repeats on every tick.
                    if(!EotWalletApplication.sessionExpirationEnabled) {
                        return;
                    }
                    // A visible progress dialog counts as activity, so a running operation is not
                    // interrupted by re-login.
                    if(progressDialog != null && progressDialog.isShowing()){
                        userTouched = false;
                        sessionExpired = false ;
                        return;
                    }
                        runOnUiThread(new ReLoginTask(BaseActivity.this));
                } else {
                    sessionExpired = false;
                    userTouched = false;
                }
            }
        }, 300000L, 30000);//check every 30 sec


    }

    /**
     * Also stores the field, its layout and the mode for dateSetListener and onCreateDialog, so it
     * must be called before the picker dialog is shown. Text at least DOB_LENGTH long is split on
     * '-' as day-month-year and gives a zero-based month clamped at 0: "05-03-2000" gives
     * birthMonth 2. Missing or non-numeric parts throw.
     */
    public void validateDateOfBirth(EditText dobField, TextInputLayout dobLayout, boolean isExpiryDate) {
        this.isExpiryDate = isExpiryDate;
        Calendar today = Calendar.getInstance();
        int curr_year = today.get(Calendar.YEAR);
        int curr_month = today.get(Calendar.MONTH);
        int curr_day = today.get(Calendar.DAY_OF_MONTH);
        this.dobField = dobField;
        this.dobLayout = dobLayout;
        String dob = dobField.getText().toString().trim();
        if (dob.length() >= getResources().getInteger(R.integer.DOB_LENGTH)) {
            String params[] = dob.split("-");
            int day = Integer.parseInt(params[0]);
            birthMonth = Integer.parseInt(params[1]) - 1;
            if (birthMonth < 0) {
                birthMonth = 0;
            }

            int year = Integer.parseInt(params[2]);
        }
    }


    /**
     * Uses the field, layout and mode stored by validateDateOfBirth. In birth mode the picked date
     * must be no later than today minus 18 years; otherwise the field is cleared and marked
     * invalid. Accepted dates are written zero-padded with a trailing space: 5 March 2000
     * (monthOfYear 2) becomes "05-03-2000 ", and validateDateOfBirth trims that space.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's monthOfYear is zero-based, hence the +1 before parsing as dd-MM-yyyy.
            long selectedMillis = AppUtils.parseDateToMillis(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year, "dd-MM-yyyy", false);
            Calendar minAdultAge = Calendar.getInstance();
            minAdultAge.add(Calendar.YEAR, -18);
            // selected date must be at least 18 years back
            if (!isExpiryDate && minAdultAge.getTimeInMillis() < selectedMillis) {
                dobLayout.setError("Invalid Date");
                dobField.setText("");
                return;
            }
            int month = monthOfYear + 1;
            dobField.setText(new StringBuilder()
                    .append(dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth)).append("-")
                    .append(month < 10 ? "0" + month : String.valueOf(month))
                    .append("-").append(year).append(" "));
            dobLayout.setError(null);
        }
    };

    /**
     * Only dialog id 1111 is built; any other id returns null. The picker opens at today minus 18
     * years. Birth mode makes that the latest date that can be picked, and expiry mode forbids
     * dates before now.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 1111:
                Calendar minAdultAge = Calendar.getInstance();
                minAdultAge.add(Calendar.YEAR, -18);
                DatePickerDialog dpf = new DatePickerDialog(this, dateSetListener, minAdultAge.get(Calendar.YEAR), minAdultAge.get(Calendar.MONTH), minAdultAge.get(Calendar.DAY_OF_MONTH));
                //lets set a limit value to date selection.


                //DOB should be more than 18 years than current day
                if (!isExpiryDate) {
                    dpf.getDatePicker().setMaxDate(minAdultAge.getTimeInMillis());
                } else {
                    dpf.getDatePicker().setMinDate(System.currentTimeMillis());
                }
                return dpf;
        }
        return null;
    }

    /**
     * Zero-based month parsed by validateDateOfBirth.
     */
    public int birthMonth;
    /**
     * Selects the expiry rule (no past dates) instead of the 18-year birth rule in the picker and
     * its callback.
     */
    public boolean isExpiryDate;
    public EditText dobField;
    public TextInputLayout dobLayout;

    /**
     * Posts through uiHandler, which is created in onCreate, so it can be called from any thread
     * after onCreate. The new dialog replaces the reference in progressDialog, which
     * hideProgressDialog dismisses.
     */
    public void showProgress(Context context, String message) {

        uiHandler.post(new PostRunnable(this, context, message));
    }

    /**
     * Shows a prompt with sign-out and cancel choices. Confirming sets the application status to
     * -1, deletes every ApplicationProfile row, clears the master tables and the my_prefs file,
     * then opens SplashActivity and finishes this screen. The two database steps catch
     * WalletException separately, so a failure in one does not stop the rest. The amount_label
     * view only dismisses the prompt.
     */
    @TargetApi(16)
    public final void confirmSignOut() {
        try {
            final DialogClickListener clickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            ActivateActions activateActions = new ActivateActions();
                            try {
                                activateActions.updateApplicationStatus(-1);
                            } catch (WalletException e) {
                                e.printStackTrace();
                            }
                            try {
                                EotWalletApplication.database.delete("ApplicationProfile", null, null);
                            } catch (WalletException e) {
                                e.printStackTrace();
                            }
                            activateActions.clearMasterTables();
                            SharedPreferences prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
                            // commit() writes synchronously, so the preferences are already empty
                            // when the splash screen starts.
                            prefs.edit().clear().commit();
                            Intent intent1 = new Intent(BaseActivity.this, SplashActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent1);
                            finish();
                            break;
                        case R.id.amount_label:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AppUtils.showAlertWithTwoButtons(this, getString(R.string.app_name), getString(R.string.sign_out_mesg_txt), getString(R.string.sign_out_txt), getString(R.string.cancel_txt), clickListener);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppUtils.showAlertWithConfirm(this, getString(R.string.app_name), ex.getMessage());
        }
    }

    /**
     * Changes the state only when it differs from the one requested; with no Bluetooth adapter (a
     * null default adapter) nothing happens.
     */
    public void toggleBluetooth(boolean enable) {

        // Bluetooth
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled() && enable) {
            bluetoothAdapter.enable();
        } else if (bluetoothAdapter != null && !enable && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }



    /**
     * Every touch passes through here before the views, so it marks activity and restarts a
     * running timer, which moves the next idle check a full five minutes later. If the timer is
     * null (paused or disabled), only the flags change.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        userTouched = true;
        sessionExpired = false;
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
            startInactivityTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps drawer sections: 0 starts a sync with a progress dialog, 1 opens the help desk, 2 signs
     * out, 21 signs out for application type 0 and otherwise opens device configuration, and 10
     * and 11 open the profile and service-charge screens.
     */
    @Override
    public void onNavigationDrawerItemSelected(int section, int sectionChild) {
        System.out.println("this.getClass().getName() = " + this.getClass().getName());

        Intent intent;
        switch (section) {
            case 0:
                startSync(true);
                break;
            case 1:
                intent = new Intent(BaseActivity.this,
                        HelpDeskActivity.class);
                startActivity(intent);
                break;
            case 2:
                confirmSignOut();
                break;
            case 21:
                if (Application.getInstance().getApplicationType() == 0) {
                    confirmSignOut();
                } else {
                    intent = new Intent(BaseActivity.this,
                            ConfigureDeviceActivity.class);
                    startActivity(intent);
                }
                break;

            case 10:
                // Skips the launch when this screen already is the target, checked by class-name
                // substring. The dashboard stays in the stack, while any other screen finishes
                // after the launch.
                if (!BaseActivity.this.getClass().getName().contains("MyProfileActivity")) {
                    intent = new Intent(BaseActivity.this, MyProfileActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (!BaseActivity.this.getClass().getName().contains("DashboardTabActivity")) {
                        finish();
                    }
                }
                break;
            case 11:
                if (!BaseActivity.this.getClass().getName().contains("CalculateServiceChargesActivity")) {
                    intent = new Intent(BaseActivity.this, CalculateServiceChargesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (!BaseActivity.this.getClass().getName().contains("DashboardTabActivity")) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Runs on the UI thread. It hides the progress dialog and, only for Status.EXCEPTION, shows
     * the exception message in an alert closed by its positive button; other statuses show
     * nothing.
     */
    @Override
    public void onActionResult(final Status status, final Exception result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (status == Status.EXCEPTION) {
                    final DialogClickListener clickListener = new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.positive_btn:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    AppUtils.showAlertWithPositive(BaseActivity.this, MessageCatalog.getMessage(811), result.getMessage(), MessageCatalog.getMessage(3), clickListener);

                }

            }
        });
    }


    /**
     * Only hides the progress dialog and prints the status; object results never produce an alert.
     */
    @Override
    public void onActionResult(Status status, Object result) {
        hideProgressDialog();
        System.out.println("result = " + status);
    }

    /**
     * String results go to ActionRunnable on the UI thread, where sync completion is handled.
     */
    @Override
    public void onActionResult(Status status, String message) {
        runOnUiThread(new ActionRunnable(this, status, message));
    }

    /**
     * Handles only the re-login request started by ReLoginTask. RESULT_OK restarts idle tracking
     * from a clean state. Result code 0 (RESULT_CANCELED) uses finishAffinity to close this
     * activity and those below it in the task. Other codes leave the screen as it is.
     */
    @Override
    @TargetApi(16)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == reloginRequestCode) {
            if (resultCode == RESULT_OK) {
                userTouched = false;
                inactivityTimer = null;

                startInactivityTimer();
            } else if (resultCode == 0) {
                finishAffinity();
            }
        }


    }

    /**
     * After the default back handling, a running idle timer restarts from zero and the shared stop
     * timestamp is reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
            startInactivityTimer();
        }
        lastStopTime = 0;
    }

    /**
     * Subclasses must call this before using uiHandler or prefs, which are both created here; the
     * receiver registered here is removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler. An uncaught exception on any thread shows a
        // toast, opens SplashActivity in a new, cleared task, finishes this screen and exits the
        // process with status 2. Each BaseActivity created installs its own handler over the
        // previous one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {

                Intent intent1 = new Intent(BaseActivity.this, SplashActivity.class);
                Toast.makeText(BaseActivity.this, "Unfortunately the app restarted, Please login again.", Toast.LENGTH_SHORT).show();
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
                finish();
                System.exit(2);

            }
        });

        // Created on the main thread, so runnables posted to it run there; PostRunnable relies on
        // this.
        uiHandler = new Handler();
        prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);

        // Register BroadcastReceiver to track network connection changes.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkReceiver, intentFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy = " + TAG);
        this.unregisterReceiver(networkReceiver);

    }


    /**
     * Back first closes an open navigation drawer and consumes the event; only with the drawer
     * closed or absent does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerFragment != null && drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onPause() {
        super.onPause();

        // When the timeout is enabled, cancelling here makes onResume create a fresh timer, so
        // time spent away from the foreground is not counted as idle by this timer.
        if (inactivityTimeoutEnabled && inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
            sessionExpired = false;
        }
        if(wasLeftInBackground) {
            wasLeftInBackground = false;
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

   /**
    * Inner class, so it can read the outer activity's prefs and call startSync. When the active
    * network is connected and is_force_sync_required is set, it starts a sync without a progress
    * dialog. ActionRunnable clears the flag when the matching success message arrives.
    */
   public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Log.d(TAG, "Network connectivity change");

            boolean isConnected = false;

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no network, hence the check before
            // isConnected.
            if (cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
                isConnected = true;
            }

            if(isConnected) {
                if(prefs.getBoolean("is_force_sync_required", false)) {

                    Log.d(TAG, "Sync required");

                    startSync(false);
                }
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Stores the stop time in the shared static field; onResume compares it against the 300000
        // ms limit.
        lastStopTime = System.currentTimeMillis();
        wasStopped = true;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Not marked as left in the background once the session has already expired.
        if(!sessionExpired) {
            wasLeftInBackground = true;
        }
    }

    /**
     * Hides the progress dialog and shows the update prompt on the UI thread, whatever thread
     * delivers the callback.
     */
    @Override
    public void updateApplication(final String url, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showUpdatePrompt(url, message);
            }
        });

    }

    /**
     * Hides the soft keyboard for the window that owns the given token; a missing input service
     * leaves nothing to hide, and exceptions are only printed.
     */
    public void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager inputManager = null;
        try {
            inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null) {
                inputManager.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when no dialog was created or it is already closed, so every result path can
     * call it unconditionally.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Reloads prefs ("my_prefs"), the file the network receiver and the sign-out read. */
    public void initializePreferences() {
        prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
    }

    /** While a session is active, the inactivity and background checks may ask for re-login. */
    public void setSessionActive(boolean active) {
        EotWalletApplication.sessionExpirationEnabled = active;
    }

    public void setDashboardActive(boolean active) {
        EotWalletApplication.instance.setDashboardActive(active);
    }

    /**
     * Calls prepareForUpdate before showing the prompt; a null message falls back to catalog entry
     * 364. The positive button clears lastException and runs ApkDownloadTask on the IO scheduler,
     * passing its result to UpdateSubscriber on the main thread. Exceptions while building the
     * prompt are only printed.
     */
    public void showUpdatePrompt(final String url, String message) {
        try {
            hideProgressDialog();
            EotWalletApplication.prepareForUpdate();
            DialogClickListener clickListener = new DialogClickListener() {
                @Override
                public void onClick(DialogPlus baseDialog, View contentView) {
                    if (contentView.getId() == R.id.positive_btn) {
                        baseDialog.dismiss();
                        lastException = null;
                        Observable.fromCallable(new ApkDownloadTask(BaseActivity.this, BaseActivity.this, url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new UpdateSubscriber(BaseActivity.this, BaseActivity.this));
                    }
                }


            };
            AppUtils.showAlertWithPositive(this, MessageCatalog.getMessage(835), message == null ? MessageCatalog.getMessage(364) : message, MessageCatalog.getMessage(3), clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the dashboard, clearing the screens above it, after a toast when
     * transactionAborted is set.
     */
    public void closeReceiptScreen() {
        if(transactionAborted){
            Toast.makeText(this, R.string.transaction_aborted_txt, Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(this, DashboardTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
