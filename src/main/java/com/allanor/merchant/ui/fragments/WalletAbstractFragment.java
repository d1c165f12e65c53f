/*
 * Base fragment that gives subclasses helpers for progress spinners, modal alert dialogs, keyboard
 * hiding and an application-update flow. Most dialog helpers post their work through a Handler
 * created in onCreate, so they must be called only after onCreate, and the UI work then runs on
 * the thread that created the handler. Alert helpers record an alert code in a shared field before
 * posting. When one of this fragment's own dialogs is clicked, onClick passes that code and the
 * button to the subclass's onDialogButtonClick. The update methods either fetch the package with a
 * Volley request and launch the installer, or ask for confirmation and hand the download to
 * ApkDownloadTask and UpdateSubscriber.
 */
package com.allanor.merchant.ui.fragments;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import app.common.AppUtils;
import app.crypto.error.WalletException;
import app.log.AppLog;
import app.resources.MessageCatalog;
import app.printreceipt.ui.BaseActivity;
import app.dialog.DialogPlus;
import app.dialog.DialogClickListener;
import network.request.RequestQueueManager;

/**
 * Implements DialogInterface.OnClickListener so the fragment itself can be the button listener of
 * the alerts it builds.
 */
public abstract class WalletAbstractFragment extends Fragment implements DialogInterface.OnClickListener {
    private static final String TAG = WalletAbstractFragment.class.getName();
    public ConnectivityManager mSystemService;
    private ProgressDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    /**
     * Code given with the most recent alert request; a later request overwrites it even if an
     * earlier dialog is still open, and onClick reports whichever value is current.
     */
    private int alertCode;
    /**
     * Text that the changeMessage runnable applies; it is set by changeProgressMessage(String,
     * BaseActivity) just before that runnable is scheduled.
     */
    private String progressMessage = null;
    private String apkFileName;
    /**
     * Created in onCreate; every method that posts to it throws a null pointer exception if called
     * earlier.
     */
    private Handler handler;
    /**
     * Written by the Volley callbacks in saveAppUpdateTask and read by its callable; cleared at
     * the start of each call.
     */
    private Exception exception;

    /**
     * Fetches the file at the given URL with a Volley GET, writes the response into the app's
     * files directory under getApkFileName() and opens it with an install intent, with a progress
     * dialog shown while the chain runs.
     */
    public void saveAppUpdateTask(final Context context, final String applicationDownloadUrl) {

        exception = null;
        Observable.fromCallable(new Callable<Exception>() {
            @Override
            public Exception call()  {

                // The callable only builds and queues this request; the listeners below run when
                // Volley delivers the response.
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, applicationDownloadUrl,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                System.out.println("response important = " + response);

                                try{
                                    // Wraps the host activity to reach its private files
                                    // directory; an existing file with the same name is deleted
                                    // first so the new content replaces it.
                                    ContextWrapper cw = new ContextWrapper(getActivity());
                                    String destPath = cw.getFilesDir().getPath();
                                    File appFile = new File(destPath, getApkFileName());
                                    if(appFile.exists()){
                                        appFile.delete();
                                    }
                                    FileOutputStream fos = new FileOutputStream(appFile);
                                    // The response arrives as text, so it is encoded back to UTF-8
                                    // bytes and copied to the file in chunks of up to 1024 bytes.
                                    InputStream is = new ByteArrayInputStream( response.getBytes( Charset.forName("UTF-8") ) );
                                    int count = 0;
                                    byte[] buffer = new byte[1024];
                                    while((count = is.read(buffer)) != -1){
                                        fos.write(buffer, 0, count);
                                    }
                                    fos.close();
                                    is.close();


                                    // ACTION_VIEW with the Android package MIME type asks the
                                    // system to open the written file as an app to install.
                                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                                    apkIntent.setDataAndType(Uri.fromFile(context.getFileStreamPath(appFile.getAbsolutePath())),
                                            "application/vnd.android.package-archive");
                                    context.startActivity(apkIntent);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    // Stored in the shared field so that a later read of the field
                                    // sees it.
                                    exception = ex;
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley network and HTTP errors are recorded in the same field as file
                        // errors.
                        exception = error;
                    }
                });

                RequestQueueManager.getInstance(context).addToRequestQueue(stringRequest);

                // Emits the field as it stands once the request has been queued; a null value
                // takes the success branch in onNext.
                return exception;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Exception>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shows the spinner as soon as the chain is subscribed.
                        showProgressDialog(getActivity(), "Requesting for Application update");
                    }

                    @Override
                    public void onNext(Exception e) {
                        // The spinner is dismissed on every outcome; onComplete dismisses it
                        // again, which does nothing because the posted dismiss checks isShowing.
                        dismissProgressDialog();
                        if(e != null) {
                            AppLog.debug(TAG, "onPostExecute : Exception : " + e.getLocalizedMessage());
                            AppLog.debug(TAG, "onPostExecute : Exception : " + e.getMessage());
                            AppUtils.showAlertWithConfirm(getActivity(), MessageCatalog.getMessage(835), e.getMessage());
                        }else{
                            // With no recorded error, finishAffinity closes this activity and the
                            // activities below it in the same task.
                            getActivity().finishAffinity();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the spinner is closed; no message is shown for this path.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissProgressDialog();
                    }
                });

    }
    /**
     * Reads progressMessage when it runs, so the field must be set before the runnable is
     * scheduled, and a progress dialog must already have been created.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            progressDialog.setMessage(progressMessage);
        }
    };

    /**
     * Posts through the handler and changes the text only while a progress dialog is showing, so a
     * call with no dialog does nothing.
     */
    public void changeProgressMessage(final String message) {
        AppLog.debug("", "changeProgressMessage");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    /**
     * Variant that stores the text in progressMessage and runs the shared changeMessage runnable
     * on the given activity's UI thread instead of through the handler.
     */
    public void changeProgressMessage(String message, BaseActivity activity) {

        this.progressMessage = message;
        activity.runOnUiThread(changeMessage);
    }

    /**
     * Hides the soft keyboard attached to the given window token, if the input method service is
     * available.
     */
    public void closeKeyboard(Context context, IBinder mWindowToken) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mWindowToken, 0);
        }
    }

    /**
     * Cancels the alert stored in the alertDialog field, which is the latest one built by the show
     * methods, if it is still showing; the work runs through the handler.
     */
    public void dismissAlertDialog(final DialogInterface alertDialog) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (WalletAbstractFragment.this.alertDialog != null && WalletAbstractFragment.this.alertDialog.isShowing()) {
                    WalletAbstractFragment.this.alertDialog.cancel();
                }
            }
        });
    }

    /**
     * Posted so it runs after any pending showProgressDialog post on the same handler, so a show
     * followed at once by a dismiss still closes the dialog.
     */
    public void dismissProgressDialog() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Asks the user to confirm an update, and a null message falls back to catalog entry 364. Only
     * a click on the positive button starts the download.
     */
    public void doUpdateApplicationProcess(final String applicationDownloadUrl, String message) {
        try {
            EotWalletApplication.getInstance();
            AppUtils.showAlertWithPositive(getActivity(), MessageCatalog.getMessage(835),
                    message != null ? message : MessageCatalog.getMessage(364), MessageCatalog.getMessage(3),
                    new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    if (view.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        // Runs ApkDownloadTask on an I/O thread and hands its result to
                        // UpdateSubscriber on the main thread; both casts require the host
                        // activity to be a BaseActivity.
                        Observable.fromCallable(new app.printreceipt.ui.ApkDownloadTask((BaseActivity) getActivity(), getActivity(), applicationDownloadUrl)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new app.printreceipt.ui.UpdateSubscriber((BaseActivity) getActivity(), getActivity()));
                    }
                }
            });
        } catch (WalletException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Name of the file that saveAppUpdateTask writes inside the files directory; the method is
     * public and non-final, so a subclass can return a different name.
     */
    public String getApkFileName() {
        return "wallet";
    }

    /**
     * Forwards each button click of the fragment's own dialogs, adding the alert code recorded
     * when the dialog was requested.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        onDialogButtonClick(dialog, which, alertCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up through the host activity's application context and kept in a public field for
        // subclasses.
        mSystemService = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Built on the thread that runs onCreate, the main thread, so posted dialog work runs
        // there; the dialog helpers that post through the handler depend on this line.
        handler = new Handler();
    }

    // Receives clicks on dialogs that use this fragment as listener, together with the alert code they were shown with
    public abstract void onDialogButtonClick(DialogInterface dialog, int which, int alertCode);

    /**
     * Does nothing if no progress dialog has been created yet; otherwise it sets the title on the
     * activity's UI thread.
     */
    public void setProgessTitle(final String title, BaseActivity activity) {
        if (progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setTitle(title);
                }
            });
        }
    }

    /**
     * Shows a single Ok alert with alert code 0.
     */
    public void showAlertDialog(Context context, String message) {
        showAlertDialog(context, message, 0);
    }

    /**
     * Delegates with the label Ok; the four-argument overload records the code again.
     */
    public void showAlertDialog(Context context, String message, int alertCode) {
        this.alertCode = alertCode;
        showAlertDialog(context, message, alertCode, "Ok");
    }

    /**
     * The dialog cannot be closed by back or by an outside touch, so the button, which reports to
     * onClick, is the only way out.
     */
    public void showAlertDialog(final Context context, final String message, int alertCode, final String positiveButton) {

        this.alertCode = alertCode;

        handler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton, WalletAbstractFragment.this);
                alertDialog.show();
            }
        });
    }

    /**
     * buttonLabels needs at least two entries, with index 0 labelling the positive button and
     * index 1 the negative one; a shorter array fails inside the posted runnable.
     */
    public void showAlertDialog(final Context context, final String message, int alertCode, final String[] buttonLabels) {

        this.alertCode = alertCode;

        handler.post(new Runnable() {
            @Override
            public void run() {

                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonLabels[0], WalletAbstractFragment.this);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonLabels[1], WalletAbstractFragment.this);
                alertDialog.show();
            }
        });

    }

    /**
     * Clicks go to the given listener rather than to this fragment, so onDialogButtonClick is not
     * called, and alertCode is reset to 0.
     */
    public void showAlertDialog(final Context context, final String message, DialogInterface.OnClickListener onClicklistener) {

        this.alertCode = 0;

        handler.post(new Runnable() {
            @Override
            public void run() {

                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", onClicklistener);
                alertDialog.show();
            }
        });
    }

    /**
     * Same as the single-button alert but with a caller-given title; the click reaches
     * onDialogButtonClick with code 0.
     */
    public void showAlertDialog(final Context context, final String message,final String title) {

        this.alertCode = 0;

        handler.post(new Runnable() {
            @Override
            public void run() {

                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", WalletAbstractFragment.this);
                alertDialog.show();
            }
        });

    }


    /**
     * Like the two-button form, with index 2 labelling a neutral button, so buttonLabels needs at
     * least three entries.
     */
    public void showAlertDialogWithNeutralButton(final Context context, final String message, int alertCode, final String[] buttonLabels) {

        this.alertCode = alertCode;

        handler.post(new Runnable() {
            @Override
            public void run() {
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(message);
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonLabels[0], WalletAbstractFragment.this);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonLabels[1], WalletAbstractFragment.this);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonLabels[2], WalletAbstractFragment.this);
                alertDialog.show();
            }
        });
    }

    /**
     * Each call builds a new non-cancelable spinner with the message as its title and replaces the
     * field, so later dismissals and text changes act only on the newest dialog.
     */
    public void showProgressDialog(final Context context, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(message);
                progressDialog.setMessage("Please wait ...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }
}
