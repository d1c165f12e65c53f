/*
 * Bundles static helpers for the wallet app: request payload JSON encoding and decoding, alert
 * dialogs, image-picker and permission checks, lookups in the local SQLite tables, date and number
 * formatting, and bitmap, animation and matrix arithmetic. The only shared state is the static
 * fields. gson and secureChannel drive toJson and decryptAndParse, logger and logLevel gate
 * logError, and currentScreen holds a screen code. gson must be assigned before either JSON method
 * is called, because both dereference it on every path. The database helpers open a cursor on
 * EotWalletApplication.database and close it on every exit. They report query failures only by
 * printing the stack trace and returning a partial or default result.
 */
package app.common;

import app.dialog.CustomViewHolder;
import app.dialog.DialogBuilder;
import app.dialog.DialogClickListener;
import app.dialog2.ConfirmClickListener;
import app.data2.AppDatabase;
import app.security.CryptoException;
import app.data.CountryTable;
import app.data.HelpDeskTable;
import app.data.TitleTableSchema;
import app.crypto.SecureChannel;
import app.crypto.error.WalletException;
import app.device.DeviceLogger;
import app.log.AppLog;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.android.material.circularreveal.CircularRevealWidget;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.QrModel;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * toJson and decryptAndParse use plain Gson while secureChannel is null.
 */
public final class AppUtils {
    public static Method cachedMethod;
    public static boolean debugEnabled;
    /**
     * logError only checks this for null before writing; messages are written to the platform log,
     * not through this object.
     */
    public static DeviceLogger logger;
    /**
     * logError writes only while this is 3 or lower.
     */
    public static int logLevel;
    public static Gson gson;
    /**
     * When set, toJson and decryptAndParse pass payloads through this channel; whether bytes are
     * actually transformed also depends on EotWalletApplication.encryptionEnabled.
     */
    public static SecureChannel secureChannel;

    /**
     * Returns the digest as 64 lowercase hex characters, two per byte; CryptoException is thrown
     * only if the platform lacks SHA-256.
     */
    public static String sha256Hex(String input) throws CryptoException {
        try {
            // getBytes uses the platform default charset, so the same text hashes identically only
            // where that charset agrees.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes());
            Formatter formatter = new Formatter();
            for (byte b : digest) {
                // A Byte argument formats by its own 8-bit value, so a negative byte such as -1
                // prints as ff rather than a sign-extended int.
                formatter.format("%02x", b);
            }
            return formatter.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    /**
     * Type 1 reads id-to-name pairs from the Title table, type 2 gives fixed genders, and type 4
     * gives fixed security questions; every other type returns null.
     */
    public static HashMap<Integer, String> getOptionsByType(int type) {
        HashMap<Integer, String> map = null;
        if (type != 1) {
            if (type != 2) {
                if (type == 4) {
                    HashMap<Integer, String> hashMap = new HashMap<>();
                    hashMap.put(1, "What is your favourite colour?");
                    hashMap.put(2, "What is your first school name?");
                    return hashMap;
                }
                return null;
            }
            HashMap<Integer, String> genders = new HashMap<>();
            genders.put(1, "Male");
            genders.put(2, "Female");
            return genders;
        }
        map = new HashMap<>();
        Cursor cursor = null;
        try {
            try {
                AppDatabase database = EotWalletApplication.database;
                String tableTag = TitleTableSchema.TAG;
                cursor = database.rawQuery("select * from Title", null);
                while (cursor.moveToNext()) {
                    String tag = TitleTableSchema.TAG;
                    map.put(cursor.getInt(cursor.getColumnIndexOrThrow("titleId")), cursor.getString(cursor.getColumnIndexOrThrow("titleName")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the query or a column lookup throws, the map holds only the rows read so far,
            // possibly none, rather than failing.
            return map;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps a transaction type code to a localized label. Types 66 and 67 keep the initial cash
     * deposit label, and any unlisted code, including 1, falls to the switch default and gets
     * allanor_txt.
     */
    public static String getTransactionTypeName(int type) {
        int stringRes = R.string.cash_deposit_txt;
        if (type != 2) {
            if (type != 3) {
                if (type != 4) {
                    if (type != 6) {
                        if (type != 7) {
                            if (type != 10 && type != 11) {
                                if (type != 89) {
                                    if (type != 91) {
                                        if (type != 1232) {
                                            switch (type) {
                                                case 65:
                                                    stringRes = R.string.cash_withdrawal_txt;
                                                    break;
                                                case 66:
                                                case 67:
                                                    break;
                                                default:
                                                    stringRes = R.string.allanor_txt;
                                                    break;
                                            }
                                        } else {
                                            stringRes = R.string.merchant_payout_txt;
                                        }
                                    } else {
                                        stringRes = R.string.send_money_txt;
                                    }
                                } else {
                                    stringRes = R.string.float_management_txt;
                                }
                            } else {
                                stringRes = R.string.sale_txt;
                            }
                        } else {
                            stringRes = R.string.transfer_payee_txt;
                        }
                    } else {
                        stringRes = R.string.transfer_direct_txt;
                    }
                } else {
                    stringRes = R.string.transfer_txt;
                }
            } else {
                stringRes = R.string.mini_statement_txt;
            }
        } else {
            stringRes = R.string.balance_enquiry_txt;
        }
        return EotWalletApplication.instance.getString(stringRes);
    }

    /**
     * Builds a US-locale pattern of date part, a space, then time part; for example, dateStyle 2
     * and timeStyle 3 give "MMM d, yyyy h:mm a". Styles outside 0..3 throw
     * IllegalArgumentException.
     */
    public static DateFormat getDateFormat(int dateStyle, int timeStyle) {
        String datePattern;
        StringBuilder sb = new StringBuilder();
        if (dateStyle == 0) {
            datePattern = "EEEE, MMMM d, yyyy";
        } else if (dateStyle == 1) {
            datePattern = "MMMM d, yyyy";
        } else if (dateStyle == 2) {
            datePattern = "MMM d, yyyy";
        } else if (dateStyle == 3) {
            datePattern = "M/d/yy";
        } else {
            throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }
        sb.append(datePattern);
        sb.append(" ");
        String timePattern = "h:mm:ss a z";
        // Time styles 0 and 1 produce the same pattern, with seconds and zone.
        if (timeStyle != 0) {
            if (timeStyle == 1) {
                timePattern = "h:mm:ss a z";
            } else if (timeStyle == 2) {
                timePattern = "h:mm:ss a";
            } else if (timeStyle == 3) {
                timePattern = "h:mm a";
            } else {
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
            }
        }
        sb.append(timePattern);
        return new SimpleDateFormat(sb.toString(), Locale.US);
    }

    /**
     * Returns true only on API 23 or later when the manifest requests CAMERA and it has not been
     * granted; older releases and undeclared permission both return false.
     */
    public static boolean isCameraPermissionMissing(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            String packageName = context.getPackageName();
            boolean requested = false;
            try {
                // 4096 is PackageManager.GET_PERMISSIONS, which makes requestedPermissions filled
                // in; a NameNotFoundException leaves requested false.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 4096);
                if (packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                    int i = 0;
                    while (true) {
                        if (i >= packageInfo.requestedPermissions.length) {
                            break;
                        } else if (packageInfo.requestedPermissions[i].equalsIgnoreCase("android.permission.CAMERA")) {
                            requested = true;
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted, so any other value
            // means the permission is still needed.
            return requested && context.checkSelfPermission("android.permission.CAMERA") != 0;
        }
        return false;
    }

    /**
     * Even without the storage permission, the URI may be readable through a content provider
     * grant. The method therefore tries to open it and reports missing only when opening throws.
     */
    public static boolean isReadStoragePermissionMissing(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
            boolean missing = true;
            try {
                InputStream stream = context.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    stream.close();
                }
                missing = false;
            } catch (Exception e) {
            }
            return missing;
        }
        return false;
    }

    /**
     * Inflates the shared alert layout and fills title, message and buttons. An empty or null
     * title hides the title view, a null positiveText falls back to ok_txt, and a null
     * secondaryText hides the second button. Any exception is printed and no dialog appears.
     */
    public static void showAlertDialog(Context context, String title, String message, String positiveText, String secondaryText, DialogClickListener listener, boolean cancelable) {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_fragment, null);
            TextView titleView = (TextView) view.findViewById(R.id.alert_title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            ((TextView) view.findViewById(R.id.alert_message)).setText(message);
            if (positiveText != null) {
                ((Button) view.findViewById(R.id.positive_btn)).setText(positiveText);
            } else {
                ((Button) view.findViewById(R.id.positive_btn)).setText(context.getResources().getString(R.string.ok_txt));
            }
            if (secondaryText != null) {
                ((Button) view.findViewById(R.id.amount_label)).setText(secondaryText);
            } else {
                view.findViewById(R.id.amount_label).setVisibility(View.GONE);
            }
            CustomViewHolder holder = new CustomViewHolder(view);
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.holder = holder;
            dialogBuilder.listener = listener;
            // 17 is the value of Gravity.CENTER.
            dialogBuilder.setGravity(17);
            dialogBuilder.backgroundColor = android.R.color.transparent;
            dialogBuilder.cancelable = cancelable;
            dialogBuilder.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects camera capture intents first, but only when isCameraPermissionMissing is false.
     * Gallery intents come next: GET_CONTENT handlers, or PICK handlers if there are none. The
     * last collected intent becomes the chooser's main target and the rest are offered as initial
     * intents. The result comes back to the activity with request code 200.
     */
    public static void openImagePicker(Activity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        ArrayList intents = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        if (!AppUtils.isCameraPermissionMissing(activity)) {
            ArrayList cameraIntents = new ArrayList();
            // May be null when no external cache directory exists; the capture intent is then sent
            // without an output location.
            Uri cameraImageUri = AppUtils.getCameraImageUri(activity);
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(captureIntent, 0)) {
                Intent cameraIntent = new Intent(captureIntent);
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                cameraIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                cameraIntent.setPackage(resolveInfo.activityInfo.packageName);
                if (cameraImageUri != null) {
                    // "output" is MediaStore.EXTRA_OUTPUT, telling the camera app where to write
                    // the full-size image.
                    cameraIntent.putExtra("output", cameraImageUri);
                }
                cameraIntents.add(cameraIntent);
            }
            intents.addAll(cameraIntents);
        }
        List<Intent> galleryIntents = AppUtils.queryImageIntents(packageManager, "android.intent.action.GET_CONTENT", false);
        intents.addAll(galleryIntents.size() == 0 ? AppUtils.queryImageIntents(packageManager, "android.intent.action.PICK", false) : galleryIntents);
        // With nothing resolved the chooser wraps an empty Intent; otherwise the last entry is
        // moved out of the list so it is not offered twice.
        Intent mainIntent = intents.isEmpty() ? new Intent() : (Intent) intents.get(intents.size() - 1);
        if (!intents.isEmpty()) {
            intents.remove(intents.size() - 1);
        }
        Intent chooser = Intent.createChooser(mainIntent, title);
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intents.toArray(new Parcelable[intents.size()]));
        activity.startActivityForResult(chooser, 200);
    }

    /**
     * obj must be non-null, since its runtime class selects the Gson type adapter. Without a
     * channel it returns plain JSON. With a channel it pads and transforms the bytes through
     * desCrypt when encryption is enabled.
     */
    public static <T> String toJson(T obj) {
        if (AppUtils.secureChannel != null) {
            String json = AppUtils.gson.toJson(obj, obj.getClass());
            AppLog.debug("JSONAdaptor", " toJSON : JSON Data" + json);
            byte[] bytes = new byte[0];
            try {
                SecureChannel channel = AppUtils.secureChannel;
                byte[] plain = json.getBytes();
                try {
                    // When encryption is off, the JSON bytes go out unchanged even though a secure channel
                    // is set.
                    bytes = EotWalletApplication.encryptionEnabled ? channel.desCrypt(channel.pad(plain), true) : plain;
                } catch (Exception e) {
                    e.printStackTrace();
                    // This wrapped exception is caught by the enclosing handler, so it never
                    // reaches the caller.
                    throw new WalletException(WalletException.ENCRYPTION_FAILED, e.toString());
                }
            } catch (Exception e) {
                // After a failure bytes is still the empty array, so the method returns an empty
                // string, because Base64 of zero bytes is empty.
                e.printStackTrace();
            }
            // Encrypted payloads are sent Base64 encoded
            if (EotWalletApplication.encryptionEnabled) {
                return new String(org.apache.commons.codec.binary.Base64.encodeBase64(bytes));
            }
            return new String(bytes);
        }
        return AppUtils.gson.toJson(obj, obj.getClass());
    }

    // Adds a penalty for every run of five or more equal cells in a row or column.
    public static int calculateRunPenalty(ByteMatrix matrix, boolean horizontal) {
        // For horizontal scans the outer loop walks rows and the inner loop walks columns;
        // vertical scans swap them, reading cells[j][i].
        int outerLimit = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getArray();
        int penalty = 0;
        for (int i = 0; i < outerLimit; i++) {
            // Starting at -1 makes the first cell always begin a new run, assuming cells hold 0 or
            // 1.
            byte previous = -1;
            int runLength = 0;
            for (int j = 0; j < innerLimit; j++) {
                byte current;
                if (horizontal) {
                    current = cells[i][j];
                } else {
                    current = cells[j][i];
                }
                if (current == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        // A run of five scores 3 and each extra cell adds 1; for example, seven
                        // equal cells followed by a different one add 3 + 2 = 5.
                        penalty += (runLength - 5) + 3;
                    }
                    previous = current;
                    runLength = 1;
                }
            }
            // A run that reaches the end of the line is never closed by a differing cell, so it is
            // scored here.
            if (runLength >= 5) {
                penalty += (runLength - 5) + 3;
            }
        }
        return penalty;
    }

    /**
     * Writes "ERROR: " plus the message at error level under a fixed tag, only when logger is set
     * and logLevel is at most 3.
     */
    public static void logError(String message) {
        String text = "ERROR: " + message;
        if (AppUtils.logger != null && 3 >= AppUtils.logLevel) {
            try {
                Log.e("AndroidLog.log()", text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a secure channel set and encryption on, a decryption or parse failure returns null. With
     * encryption off, a failure falls through and the raw data is parsed again as plain JSON.
     */
    public static <T> T decryptAndParse(String data, Class<T> type) {
        // The channel path decrypts first and then parses the resulting text with gson. With
        // encryption on the input is Base64-decoded before decryption; with it off the raw string
        // bytes are passed to decrypt.
        if (AppUtils.secureChannel != null) {
            try {
                byte[] bytes;
                if (EotWalletApplication.encryptionEnabled) {
                    bytes = AppUtils.secureChannel.decrypt(org.apache.commons.codec.binary.Base64.decodeBase64(data));
                } else {
                    bytes = AppUtils.secureChannel.decrypt(data.getBytes());
                }
                return AppUtils.gson.fromJson(new String(bytes), type);
            } catch (Exception e) {
                e.printStackTrace();
                if (EotWalletApplication.encryptionEnabled) {
                    return null;
                }
            }
        }
        // Reached without a channel, or after a channel failure with encryption off; a
        // JsonSyntaxException here propagates to the caller.
        return AppUtils.gson.fromJson(data, type);
    }

    public static String getTrimmedText(EditText editText) {
        // A null Editable yields an empty string instead of a NullPointerException.
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * Returns an error message for the first failed check, or null when the number passes. The
     * checks run in order: empty, shorter than the et_mobile_no_length resource, then not starting
     * with '0'.
     */
    public static String validateMobileNumber(EditText editText, Context context) {
        if (TextUtils.isEmpty(editText.getText())) {
            return context.getString(R.string.please_enter_mobile_txt);
        }
        if (editText.getText().toString().length() < context.getResources().getInteger(R.integer.et_mobile_no_length)) {
            StringBuilder builder = new StringBuilder("Please enter ");
            builder.append(context.getResources().getInteger(R.integer.et_mobile_no_length));
            builder.append(" digit mobile number");
            return builder.toString();
        } else if (!editText.getText().toString().startsWith("0")) {
            return "Your mobile number should start with '0' ";
        } else {
            return null;
        }
    }

    /**
     * Scans the half-open range [from, to) and returns false at the first cell equal to 1. Indices
     * outside the row count as clear, so the range may run past either edge.
     */
    public static boolean isRangeClear(byte[] row, int from, int to) {
        while (from < to) {
            if (from >= 0 && from < row.length && row[from] == 1) {
                return false;
            }
            from++;
        }
        return true;
    }

    /**
     * Column counterpart of isRangeClear: checks cells[from..to)[column], and rows outside the
     * array count as clear.
     */
    public static boolean isColumnClear(byte[][] cells, int column, int from, int to) {
        while (from < to) {
            if (from >= 0 && from < cells.length && cells[from][column] == 1) {
                return false;
            }
            from++;
        }
        return true;
    }

    /**
     * Linear interpolation: fraction 0 gives start, 1 gives end; for example, start 0, end 8 and
     * fraction 0.25 give 2. Fractions outside 0..1 extrapolate.
     */
    public static float lerp(float start, float end, float fraction) {
        return end * fraction + (1.0f - fraction) * start;
    }

    public static Intent buildViewIntent(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * Maps 3 to SRC_OVER, 5 to SRC_IN, 9 to SRC_ATOP, 14 to MULTIPLY, 15 to SCREEN and 16 to ADD;
     * any other value returns defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        if (value != 3) {
            if (value != 5) {
                if (value != 9) {
                    switch (value) {
                        case 14:
                            return PorterDuff.Mode.MULTIPLY;
                        case 15:
                            return PorterDuff.Mode.SCREEN;
                        case 16:
                            return PorterDuff.Mode.ADD;
                        default:
                            return defaultMode;
                    }
                }
                return PorterDuff.Mode.SRC_ATOP;
            }
            return PorterDuff.Mode.SRC_IN;
        }
        return PorterDuff.Mode.SRC_OVER;
    }

    /**
     * Adds to the caller's list at index 0, so the list grows by one. For example, children
     * lasting 300 ms with 100 ms delay and 350 ms with no delay give a 400 ms spacer.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> list) {
        long totalDuration = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Animator animator = list.get(i);
            long startDelay = animator.getStartDelay();
            totalDuration = Math.max(totalDuration, animator.getDuration() + startDelay);
        }
        // Empty animator that keeps the set running for the longest child
        ValueAnimator spacer = ValueAnimator.ofInt(0, 0);
        spacer.setDuration(totalDuration);
        list.add(0, spacer);
        animatorSet.playTogether(list);
    }

    /**
     * Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3, because the int cast truncates
     * toward zero after the offset is added.
     */
    public static int roundHalfUp(float value) {
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    // Scales the bitmap to a width of 384 pixels, keeping its aspect ratio.
    public static Bitmap toThermalPrintBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        // Height keeps the aspect ratio; for example, a 768x1000 source gives scale 0.5 and a
        // 384x500 result. A zero-width source is not handled.
        int height = (int) (bitmap.getHeight() * (384.0f / width));
        Bitmap scaledBitmap = Bitmap.createBitmap(384, height, Bitmap.Config.ARGB_8888);
        float sourceWidth = bitmap.getWidth();
        float sourceHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(scaledBitmap);
        float scale = 384 / sourceWidth;
        Matrix matrix = new Matrix();
        // preScale runs before the translation, so the image is scaled first and then shifted by
        // half the gap between the truncated int height and the exact scaled height. This centers
        // it vertically within a fraction of a pixel.
        matrix.postTranslate(0.0f, (height - (sourceHeight * scale)) / 2.0f);
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        return scaledBitmap;
    }

    /**
     * Resolves the title from a string resource; the dialog has no second button and cannot be
     * cancelled.
     */
    public static void showAlertWithTitleRes(Context context, int titleRes, String message, String positiveText, DialogClickListener listener) {
        AppUtils.showAlertDialog(context, context.getResources().getString(titleRes), message, positiveText, null, listener, false);
    }

    /**
     * Single-button, non-cancellable alert with the default OK text, handled by a
     * ConfirmClickListener.
     */
    public static void showAlertWithConfirm(Context context, String title, String message) {
        try {
            AppUtils.showAlertDialog(context, title, message, null, null, new ConfirmClickListener(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single custom-labelled button, not cancellable.
     */
    public static void showAlertWithPositive(Context context, String title, String message, String positiveText, DialogClickListener listener) {
        AppUtils.showAlertDialog(context, title, message, positiveText, null, listener, false);
    }

    /**
     * Two-button variant; the dialog is not cancellable.
     */
    public static void showAlertWithTwoButtons(Context context, String title, String message, String positiveText, String secondaryText, DialogClickListener listener) {
        AppUtils.showAlertDialog(context, title, message, positiveText, secondaryText, listener, false);
    }

    /** Screen code of the screen last opened (e.g. 60 = add bank account). */
    public static int currentScreen;

    public static void setCurrentScreen(int screen) {
        currentScreen = screen;
    }

    /**
     * Parses with the default locale and returns epoch millis, or 0 when parsing fails. With
     * endOfDay, 23 h 59 min 59 s are added to the parsed instant. A date-only pattern thus yields
     * the last second of that day: "2024-03-05" becomes 23:59:59 on March 5.
     */
    public static long parseDateToMillis(String date, String pattern, boolean endOfDay) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            Date parsed = simpleDateFormat.parse(date);
            if (endOfDay) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(parsed);
                calendar.add(Calendar.HOUR, 23);
                calendar.add(Calendar.MINUTE, 59);
                calendar.add(Calendar.SECOND, 59);
                return calendar.getTime().getTime();
            }
            return parsed.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public static Bitmap decodeBase64Bitmap(String encoded) {
        // Flag 0 is Base64.DEFAULT; BitmapFactory returns null when the decoded bytes are not an
        // image it can read.
        byte[] decoded = Base64.decode(encoded, 0);
        return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
    }

    /**
     * Throws an IllegalArgumentException without a message when the condition is false.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    // n choose r, dividing while multiplying to keep the intermediate product small.
    public static int binomialCoefficient(int n, int r) {
        // Multiplies n downward to the larger of r and n - r while dividing by 1, 2, 3... After k
        // steps the result is k consecutive integers over k!, so each division is exact. Example
        // n=5, r=2: 5/1=5, then 5*4/2=10.
        int smaller = n - r;
        int larger = r;
        if (smaller > larger) {
            int swap = smaller;
            smaller = larger;
            larger = swap;
        }
        int factor = n;
        int result = 1;
        int divisor = 1;
        while (factor > larger) {
            result *= factor;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
            factor--;
        }
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * Formats in the default locale, using a new formatter per call.
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatTimestamp(Long millis, String pattern) {
        // A null timestamp formats as an empty string.
        return millis != null ? formatDate(new Date(millis.longValue()), pattern) : "";
    }

    /**
     * Builds a property animator toward the given center and end radius. On API 21+ it plays
     * together with the platform circular reveal, which starts from the widget's current radius.
     * Below 21 only the property animator is returned.
     */
    public static Animator createRevealAnimator(CircularRevealWidget revealWidget, float centerX, float centerY, float endRadius) {
        ObjectAnimator revealAnimator = ObjectAnimator.ofObject(revealWidget, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius));
        if (Build.VERSION.SDK_INT >= 21) {
            CircularRevealWidget.RevealInfo revealInfo = revealWidget.getRevealInfo();
            if (revealInfo != null) {
                Animator circularReveal = ViewAnimationUtils.createCircularReveal((View) revealWidget, (int) centerX, (int) centerY, revealInfo.radius, endRadius);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(revealAnimator, circularReveal);
                return animatorSet;
            }
            // The platform reveal needs the starting radius from the widget's current RevealInfo,
            // so a widget without one is rejected.
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        return revealAnimator;
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids overflow and underflow in the intermediate squares; euclideanDistance
        // below squares the float differences directly.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    public static float euclideanDistance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    public static float euclideanDistanceInt(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // The differences are squared in int arithmetic before conversion to float.
        return (float) Math.sqrt((dy * dy) + (dx * dx));
    }

    public static String getNormalizedMobile(EditText editText) {
        // Removes leading zeros but keeps at least one digit, because the lookahead stops the
        // match at the end of the string: "0712" becomes "712" and "000" becomes "0". Text not
        // starting with '0' is returned unchanged.
        return (TextUtils.isEmpty(editText.getText()) || !editText.getText().toString().startsWith("0")) ? editText.getText().toString() : editText.getText().toString().replaceFirst("^0+(?!$)", "");
    }

    public static String stripVersionPrefix(String version) {
        // replace removes every 'v' in the string, not just the leading one; for example, "v2.1"
        // becomes "2.1". Null or empty input is returned unchanged.
        return (version == null || version.isEmpty() || !version.startsWith("v")) ? version : version.replace("v", "");
    }

    public static String[] valuesToArray(Map<Integer, String> map) {
        // The array order follows the map's iteration order, which a HashMap does not fix.
        return map.values().toArray(new String[map.size()]);
    }

    public static Map<Integer, String> getPinOptions() {
        // Keys are 1 and 3; no key 2 is defined.
        HashMap hashMap = new HashMap();
        hashMap.put(1, "PIN to Receiver");
        hashMap.put(3, "PIN to Both");
        return hashMap;
    }

    /**
     * Points at a fixed file name in the external cache, so each capture overwrites the previous
     * one; returns null when external storage is unavailable.
     */
    public static Uri getCameraImageUri(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            return Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return null;
    }

    /**
     * Resolves the attribute's resource id through AppCompatResources so themed color lists load
     * on older platforms. It falls back to TypedArray's own lookup for inline colors or an
     * unresolved id.
     */
    public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
            return attributes.getColorStateList(index);
        }
        return attributes.getColorStateList(index);
    }

    /**
     * Looks up the ISD code for one country code, stored as a string in a SparseArray keyed by
     * code. Returns null when no row matches or the query fails, and closes the cursor on both the
     * normal and the throwing path.
     */
    public static String getCountryIsdCode(int countryCode) {
        Cursor cursor = null;
        SparseArray sparseArray = new SparseArray();
        try {
            try {
                AppDatabase appDatabase = EotWalletApplication.database;
                String tag = CountryTable.TAG;
                cursor = appDatabase.rawQuery("select * from Country where country_code=?", new String[]{"" + countryCode});
                while (cursor.moveToNext()) {
                    String rowTag = CountryTable.TAG;
                    sparseArray.put(cursor.getInt(cursor.getColumnIndexOrThrow("country_code")), cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code")) + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String isdCode = (String) sparseArray.get(countryCode);
            if (cursor != null) {
                cursor.close();
            }
            return isdCode;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Same resolution order as resolveColorStateList, but for drawables.
     */
    public static Drawable resolveDrawable(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
            return attributes.getDrawable(index);
        }
        return attributes.getDrawable(index);
    }

    public static List<Intent> queryImageIntents(PackageManager packageManager, String action, boolean includeDocumentsUi) {
        ArrayList arrayList = new ArrayList();
        Intent intent = action == "android.intent.action.GET_CONTENT" ? new Intent(action) : new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            Intent targetIntent = new Intent(intent);
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            targetIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            targetIntent.setPackage(resolveInfo.activityInfo.packageName);
            arrayList.add(targetIntent);
        }
        if (!includeDocumentsUi) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Intent candidate = (Intent) it.next();
                if (candidate.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                    // Breaking right after removing from the list being iterated avoids a
                    // ConcurrentModificationException on the next step; only the first such entry
                    // is removed.
                    arrayList.remove(candidate);
                    break;
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns the key of the last matching entry in iteration order, or 0 when no value matches,
     * so 0 cannot be told apart from a real key of 0.
     */
    public static Integer findKeyByValue(Map<Integer, String> map, String value) {
        Integer key = 0;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                key = entry.getKey();
            }
        }
        return key;
    }

    /**
     * Returns the non-empty help_desk_email values when email is true, otherwise the non-empty
     * help_desk_mobile values, in cursor order; a query failure returns what was collected so far.
     */
    public static List<String> getHelpDeskContacts(boolean email) {
        Cursor cursor = null;
        ArrayList arrayList = new ArrayList();
        try {
            try {
                AppDatabase appDatabase = EotWalletApplication.database;
                String createSql = HelpDeskTable.CREATE_SQL;
                cursor = appDatabase.rawQuery("select * from HelpDeskTable", null);
                while (cursor.moveToNext()) {
                    if (email) {
                        String rowSql = HelpDeskTable.CREATE_SQL;
                        String address = cursor.getString(cursor.getColumnIndexOrThrow("help_desk_email"));
                        if (!TextUtils.isEmpty(address)) {
                            arrayList.add(address);
                        }
                    } else {
                        String rowSql = HelpDeskTable.CREATE_SQL;
                        String mobile = cursor.getString(cursor.getColumnIndexOrThrow("help_desk_mobile"));
                        if (!TextUtils.isEmpty(mobile)) {
                            arrayList.add(mobile);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Integer getMobileNoLength(int countryCode) {
        Cursor cursor = null;
        // 10 is returned when no row matches or the query fails; if several rows match, the last
        // one read wins.
        int length = 10;
        try {
            try {
                AppDatabase appDatabase = EotWalletApplication.database;
                String tag = CountryTable.TAG;
                cursor = appDatabase.rawQuery("select * from Country where country_code=?", new String[]{"" + countryCode});
                while (cursor.moveToNext()) {
                    String rowTag = CountryTable.TAG;
                    if (countryCode == cursor.getInt(cursor.getColumnIndexOrThrow("country_code"))) {
                        length = cursor.getInt(cursor.getColumnIndexOrThrow("mobile_no_length"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Integer.valueOf(length);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the scanned QR string from the intent and parses it as QrModel JSON. Returns the
     * mobile field, or null when the intent is null or the text is not valid JSON.
     */
    public static String getMobileFromQrIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String scannedCode = intent.getStringExtra("ScannedCode_QR_Code");
        try {
            return new Gson().fromJson(scannedCode, QrModel.class).getMobile();
        } catch (JsonSyntaxException e) {
            // a scan that is not the app's QR JSON (plain text, another payload)
            return null;
        }
    }

    // Combinatorial value of a sequence of element widths, limited by the widest allowed element.
    public static int countAdjacentPatternPenalty(int[] widths, int maxWidth, boolean excludeNarrow) {
        // Treats widths as a run of elements with a fixed total. For each position but the last,
        // it adds the number of valid tails whose element at that position is narrower than the
        // given one. No remaining element may exceed maxWidth, and with excludeNarrow, tails where
        // no element is width 1 are dropped.
        int length = widths.length;
        int remaining = 0;
        for (int width : widths) {
            remaining += width;
        }
        int result = 0;
        int narrowMask = 0;
        // The last element is fixed by the total, so it contributes no count.
        for (int position = 0; position < length - 1; position++) {
            int bit = 1 << position;
            // The current position's bit stays set only while trying width 1. A later mask of 0
            // therefore means every earlier element and the current candidate are wider than 1.
            narrowMask |= bit;
            int elementWidth = 1;
            while (elementWidth < widths[position]) {
                int rest = remaining - elementWidth;
                int elementsLeft = length - position;
                // Ways to split the remaining rest modules into elementsLeft - 1 elements of width
                // at least 1, namely C(rest - 1, elementsLeft - 2).
                int combinations = AppUtils.binomialCoefficient(rest - 1, elementsLeft - 2);
                if (excludeNarrow && narrowMask == 0 && rest - (elementsLeft - 1) >= elementsLeft - 1) {
                    // Subtracts the splits in which every remaining element is at least 2 wide;
                    // the guard ensures rest leaves room for that.
                    combinations -= AppUtils.binomialCoefficient(rest - elementsLeft, elementsLeft - 2);
                }
                if (elementsLeft - 1 > 1) {
                    int tooWide = 0;
                    // For each too-wide width of one element, counts the splits of what is left
                    // among the other elementsLeft - 2 elements. The count is multiplied below by
                    // the elementsLeft - 1 positions that element could take.
                    for (int widest = rest - (elementsLeft - 2); widest > maxWidth; widest--) {
                        tooWide += AppUtils.binomialCoefficient(rest - widest - 1, elementsLeft - 3);
                    }
                    combinations -= (length - 1 - position) * tooWide;
                } else if (rest > maxWidth) {
                    // With one element left it takes all of rest, so exactly one split is removed
                    // when rest exceeds maxWidth.
                    combinations--;
                }
                result += combinations;
                elementWidth++;
                narrowMask &= ~bit;
            }
            // The loop leaves elementWidth equal to the actual width, or 1 if that width is below
            // 1, so remaining becomes the total still to place after this element.
            remaining -= elementWidth;
        }
        return result;
    }
}
