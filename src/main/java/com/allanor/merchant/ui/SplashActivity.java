/*
 * Shows the splash screen and gates entry on a version check and runtime permissions. Each
 * onResume runs checkForUpdate until the server has answered once; it fetches the server version
 * off the main thread and compares it part by part with the installed one. A newer server version
 * opens a blocking Update/Exit dialog, otherwise checkPermissions requests whatever is missing
 * under code 1001 and, once all are granted with the re_login preference set, moves to
 * ActivationActivity. Permission results and the return from the settings page feed back into
 * checkPermissions. Seven taps on the version label open DeveloperOptions under code 120.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.SplashUpdateClickListener;
import app.printreceipt.ui.FinishSplashListener;
import app.dialog.DialogClickListener;
import app.dialog.DialogPlus;
import app.util.format.AmountFormatter;
import app.wallet.core.util.VersionCheckRequest;
import app.common.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.ui.signup.SignUpActivity;
import com.allanor.merchant.ui.views.LoginActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate; its re_login flag hides the login module and sends both the login button
     * and a fully granted permission check to ActivationActivity.
     */
    public SharedPreferences prefs;
    public Handler splashHandler;
    public Runnable splashRunnable;
    /**
     * Counts taps on the version label; compared with 7 in onClick and reset to DEFAULT_CODE when
     * DeveloperOptions is cancelled.
     */
    public int versionTapCount = 0;
    public static final int DEFAULT_CODE = 0;
    public ProgressBar mProgressBar;
    /**
     * Set only in onNext, so a failed or still unanswered check lets the next onResume start
     * another one.
     */
    public boolean mUpdateChecked = false;
    /**
     * Held so onDestroy can dispose the version request.
     */
    private Disposable mVersionDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences("my_prefs", MODE_PRIVATE);
        EotWalletApplication.appLaunched = true;
        EotWalletApplication.splashShown = true;
        mProgressBar = findViewById(R.id.progress_bar);
        final ImageView logo = findViewById(R.id.iv_splash_logo);
        final RelativeLayout mainLayout = findViewById(R.id.rl_main_contain);
        final Button createAccount = findViewById(R.id.btn_sign_up);
        final Button registerAccount = findViewById(R.id.btn_login);
        final TextView orTextView = findViewById(R.id.tv_or);
        final TextView mAppVersionTitle = findViewById(R.id.app_version_tv);
        mAppVersionTitle.setText(EotWalletApplication.getAppVersion());
        createAccount.setOnClickListener(this);
        registerAccount.setOnClickListener(this);
        mAppVersionTitle.setOnClickListener(this);
        // Any non-zero application type hides sign-up and the separator; INVISIBLE keeps their
        // layout space so the remaining button does not move.
        if (Application.getInstance().getApplicationType() != 0) {
            createAccount.setVisibility(View.INVISIBLE);
            orTextView.setVisibility(View.INVISIBLE);
        }
        TextView tagLine = findViewById(R.id.tv_tag_line);
        LinearLayout loginModule = findViewById(R.id.ll_login_module);
        // With re_login set the login module is GONE and takes no space, so moving on depends on
        // the permission check.
        loginModule.setVisibility(prefs.getBoolean("re_login", false) ? View.GONE : View.VISIBLE);

        startLogoAnimation(logo);
        splashHandler = new Handler();
        splashRunnable = () -> {
        };

        // The runnable is posted after one second and removed again in onDestroy if the activity
        // goes first.
        splashHandler.postDelayed(splashRunnable, 1000);
    }


    public final void checkForUpdate() {

        // Each call starts a new request; the Retry button in onError calls this again.
        String packageId = this.getPackageName();
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(packageId)
                ;

        // fromCallable runs the request once on the io scheduler and delivers its single value, or
        // its error, on the main thread.
        Observable.fromCallable(versionCheckRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((new Observer() {
                    @Override
                    public void onNext(Object v) {
                        String serverVersion = (String) v;
                        mUpdateChecked = true;
                        PackageManager manager = getPackageManager();
                        PackageInfo info = null;
                        try {
                            info = manager
                                    .getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        boolean mandatory = false;
                        // If package info can't be read, null is passed to stripVersionPrefix.
                        String appVersionStr = info != null ? info.versionName : null;
                        // After stripVersionPrefix, server 1.4.0 vs app 1.3.9 gives part 0 equal and
                        // part 1 4 > 3, so the update is mandatory. Server 1.3.9 vs app 1.4.0
                        // stops at 3 < 4 and is not mandatory. Parts must parse as ints; a part
                        // missing from the shorter version counts as 0.
                        String[] serverParts = AppUtils.stripVersionPrefix(serverVersion).split("[.]");
                        String[] appParts = AppUtils.stripVersionPrefix(appVersionStr).split("[.]");
                        // an update is required when the server version is newer than the installed one
                        for (int i = 0; i < serverParts.length; i++) {
                            // Only the server's parts are walked, so extra app parts are ignored:
                            // server 1.4 against app 1.4.1 matches on both parts and is not
                            // mandatory.
                            int serverPart = Integer.parseInt(serverParts[i]);
                            int appPart = i < appParts.length ? Integer.parseInt(appParts[i]) : 0;
                            if (serverPart > appPart) {
                                mandatory = true;
                                break;
                            }
                            if (serverPart < appPart) {
                                break;
                            }
                        }
                        if (mandatory) {
                            String packageName = getPackageName();
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setMessage("A new update is required to continue");
                            // Not cancelable, so back or an outside tap cannot dismiss it; the
                            // user must choose Update or Exit.
                            builder.setPositiveButton("Update", new SplashUpdateClickListener(SplashActivity.this,
                                    packageName));
                            builder.setNegativeButton("Exit", new FinishSplashListener(SplashActivity.this));
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // Permissions are only checked after the version is known not to be
                            // older than the server's.
                            checkPermissions();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called before the request starts; the disposable is kept for onDestroy
                        // and the progress bar shows until onComplete or onError.
                        mVersionDisposable = d;
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // mUpdateChecked stays false here, so besides the Retry button a later
                        // onResume also retries; the amount_label button finishes the activity.
                        mProgressBar.setVisibility(View.GONE);
                        AppUtils.showAlertWithTwoButtons(SplashActivity.this, "", "Unable to fetch information, Please check your internet connection and try again.", "Retry", "Exit", new DialogClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                switch (view.getId()) {
                                    case R.id.positive_btn:
                                        dialog.dismiss();
                                        checkForUpdate();
                                        break;
                                    case R.id.amount_label:
                                        dialog.dismiss();
                                        finish();
                                        break;
                                }
                            }
                        });

                    }

                    @Override
                    public void onComplete() {
                        // Follows the single onNext, so the progress bar hides after the result
                        // has been handled.
                        mProgressBar.setVisibility(View.GONE);
                    }

                }));


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = false;
        boolean showRationale = false;
        if (requestCode == 1001) {
            // Both flags are overwritten on every pass, so only the last entry decides: with
            // granted then denied, result ends true and, unless a rationale is due, nothing
            // further happens. An empty grantResults leaves both false, which calls
            // checkPermissions again.
            for (int i = 0; i < grantResults.length; i++) {
                result = grantResults[i] == PackageManager.PERMISSION_DENIED;
                showRationale = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showRationale = shouldShowRequestPermissionRationale(permissions[i]);
                }
            }

            // The branch is decided by showRationale alone. True opens the app's settings page;
            // false calls checkPermissions again unless that last permission was denied, which
            // re-requests whatever is still missing.
            if ((!result && false) || showRationale) {
                if (showRationale) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    intent.setData(uri);
                    // Reuses code 1001, so coming back from the settings page reaches
                    // checkPermissions through onActivityResult.
                    startActivityForResult(intent, 1001);
                }
            }
            else if (!result)
            {
                checkPermissions();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 120 is the DeveloperOptions result: OK finishes the splash after a toast, cancel
        // resets the tap count so seven more taps are needed. Any other result keeps the count at
        // 7, and since the check is for exactly 7, further taps do not reopen it.
        if (requestCode == 120) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Start the App again", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                versionTapCount = DEFAULT_CODE;
            }
        } else if (requestCode == 1001) {
            checkPermissions();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_sign_up:
                // When isClickAllowed returns false the tap is dropped; the same gate guards the
                // login button.
                if(!AmountFormatter.isClickAllowed()){
                    return;
                }
                intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                if(!AmountFormatter.isClickAllowed()){
                    return;
                }
                // With re_login set, login goes to ActivationActivity with CLEAR_TOP and the
                // splash finishes instead of opening LoginActivity.
                if(prefs.getBoolean("re_login", false)){
                    intent = new Intent(this, ActivationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return;
                }
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.app_version_tv:
                versionTapCount++;
                // The seventh tap on the version opens the developer options (request 120).
                if (versionTapCount == 7) {
                    startActivityForResult(new Intent(this, DeveloperOptions.class), 120);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Removes the pending splash runnable and disposes the version request so neither calls
        // back into a destroyed activity.
        if (splashHandler != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
        if (mVersionDisposable != null) {
            mVersionDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the version check on first resume and again on any later resume until the server
        // has answered.
        if(!mUpdateChecked)checkForUpdate();
    }

    public final void startLogoAnimation(ImageView logo) {
        // Grows the logo from zero to full size around its centre over 800 ms, with an overshoot
        // past full size before settling.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setInterpolator(new OvershootInterpolator());
        logo.startAnimation(animation);
    }

    public final void checkPermissions() {
        String[] permissions = {
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.CAMERA
        };
        List<String> requiredPermission = new ArrayList<>();
        List<String> listPermissionsNeeded = new ArrayList<>();
        Collections.addAll(requiredPermission, permissions);
        // Only permissions not yet granted are collected, and all of them are requested together
        // under code 1001.
        for (String p : requiredPermission) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1001);
        } else {

            // With everything granted and re_login set, the splash is replaced by
            // ActivationActivity; without re_login it stays for the user to pick login or sign-up.
            if (prefs.getBoolean("re_login", false)) {
                Intent intent = new Intent(SplashActivity.this, ActivationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            }
        }

    }
}
