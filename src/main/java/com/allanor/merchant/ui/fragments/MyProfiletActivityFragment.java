/*
 * Profile screen showing the customer's name, mobile number and country from the Application
 * singleton, together with a QR code. The QR text is a QrModel built from
 * getCoustomerCountryIsdCode and the mobile number and serialised with Gson. ZXing's QRCodeWriter
 * encodes that text into a BitMatrix, which toBitmap draws as black on white. onCreate sets the
 * window to pan when the soft keyboard opens.
 */
package com.allanor.merchant.ui.fragments;

import app.text.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allanor.merchant.R;
import com.allanor.merchant.model.Application;
import com.allanor.merchant.model.QrModel;
import com.google.gson.Gson;

public class MyProfiletActivityFragment extends WalletAbstractFragment {

    public static final String TAG = MyProfiletActivityFragment.class.getName();
    public TextView customerNameTV;
    public TextView mobileNoTV;
    public TextView countryNameTV;
    public ImageView qrCodeImageView;
    // Side of the QR bitmap in pixels.
    private static final int QR_SIZE = 125;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragParentView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        customerNameTV = (TextView) fragParentView.findViewById(R.id.customer_name_tv);
        mobileNoTV = (TextView) fragParentView.findViewById(R.id.mobile_no_tv);
        countryNameTV = (TextView) fragParentView.findViewById(R.id.country_name_tv);
        qrCodeImageView = (ImageView) fragParentView.findViewById(R.id.qr_code_imageview);

        Application app = Application.getInstance();


        customerNameTV.setText(app.getCustomerName());
        String mobileNo = app.getCustomerMobileNo();
        // Mobile and country are set only when they are non-null, so the layout's own text stays
        // otherwise; the name is always set.
        if (mobileNo != null) {
            mobileNoTV.setText(app.getCustomerMobileNo());
        }
        String countryName = app.getCustomerCountryName();
        if (countryName != null) {
            countryNameTV.setText(app.getCustomerCountryName());
        }

        // Payload is the QrModel JSON the app's scanner callers read (AppUtils.getMobileFromQrIntent),
        // e.g. {"code":"211","mobile":"0912345678"}.
        QrModel qrModel = new QrModel();
        // String.valueOf turns the code into text whatever its type; the mobile number is passed
        // to setMobile as returned, null included.
        qrModel.setCode(String.valueOf(app.getCoustomerCountryIsdCode()));
        qrModel.setMobile(app.getCustomerMobileNo());
        String qrCodeStr = new Gson().toJson(qrModel);
        QRCodeWriter encoding = new QRCodeWriter();

        Bitmap qrCodeImage = null;
        // toBitmap sizes the image from the matrix it receives, not from QR_SIZE, so any size the
        // encoder returns is drawn in full.
        try {
            // Show Qr code in an Image View
            qrCodeImage = toBitmap(encoding.encode(qrCodeStr, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE), Color.BLACK);
        } catch (WriterException e) {
            // A failed encode is rethrown unchecked, so building the view fails instead of showing
            // an empty QR area.
            throw new IllegalStateException("Failed to create QR image from text due to underlying exception", e);
        }

        qrCodeImageView.setImageBitmap(qrCodeImage);


        return fragParentView;
    }

    /**
     * Draws each set module of the matrix in the given colour on a white bitmap of the same size.
     */
    public static Bitmap toBitmap(BitMatrix matrix, int onColor) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored one row after another: (x, y) is at y * width + x, so in a 125-wide
        // matrix (3, 2) is at index 253.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? onColor : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the full colour ints; setPixels copies the buffer with a stride of
        // width, one bitmap row for each matrix row.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // ADJUST_PAN moves the window so the focused field stays visible, instead of resizing the
        // layout, when the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDialogButtonClick(DialogInterface dialog, int requestCode, int which) {

    }
}
