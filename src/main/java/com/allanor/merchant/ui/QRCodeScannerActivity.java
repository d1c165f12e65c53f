package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.wallet.core.ui.ScannerBarPreDrawListener;

import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.allanor.merchant.R;

import eu.livotov.labs.android.camview.CameraLiveView;
import eu.livotov.labs.android.camview.ScannerLiveView;

import f.a.a.a.a.b.e_2;
import f.a.a.a.a.b.f_2;

import java.io.IOException;

public class QRCodeScannerActivity extends BaseActivity  {

    public static final int REQUEST_CODE = 0;
    public ScannerLiveView scannerView;
    public View           scannerBar;
    public boolean         flashOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodescanner);
        this.scannerView = ((ScannerLiveView) findViewById(R.id.camview));
        this.scannerBar = findViewById(R.id.scanner_bar);
        ImageView iv_scanner_bar = (ImageView)findViewById(R.id.iv_scanner_bar);
        // Decoding is throttled by 1 ms, so frames are decoded almost continuously.
        this.scannerView.setDecodeThrottleMillis(1);
        this.scannerView.setHudVisible(false);
        // The animated bar is driven by the pre-draw listener on iv_scanner_bar rather than by the
        // scanner HUD, which is hidden above.
        iv_scanner_bar.getViewTreeObserver().addOnPreDrawListener(new ScannerBarPreDrawListener(this, iv_scanner_bar));
        this.scannerView.setScannerViewEventListener(new ScannerLiveView.a_2()
        {
        });
    }

    @Override
    public void onPause()
    {
        // stops the camera preview; the scanner listener has nothing to do on stop
        CameraLiveView cameraView = this.scannerView.b;
        try {
            CameraLiveView.a_2 cameraListener = cameraView.e;
            if (cameraListener != null) {
                ScannerLiveView.a_2 scannerListener = ((ScannerLiveView) cameraListener).d;
            }
            cameraView.setCamera(null);
        } catch (IOException e) {}
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A new decoder is built on every resume, because onPause clears the camera.
        f.a.a.a.a.c.a.b.b_2 decoder = new f.a.a.a.a.c.a.b.b_2();
        decoder.c = 1.0;
        this.scannerView.setDecoder(decoder);
        ScannerLiveView scanner = this.scannerView;
        scanner.i = null;
        e_2 cameraInfo = f_2.b(scanner.getContext());
        if (cameraInfo == null) {
            // With no camera found, resume throws and the activity crashes instead of showing the
            // scanner.
            throw new RuntimeException("Cannot find any camera on device");
        }
        CameraLiveView cameraView = scanner.b;
        f.a.a.a.a.a_2 openCallback = new f.a.a.a.a.a_2(cameraView);
        // opens the camera; both API levels use the same controller
        if (Build.VERSION.SDK_INT >= 21) {
            new f.a.a.a.a.b.j.c_2(cameraInfo, openCallback);
        } else {
            new f.a.a.a.a.b.j.c_2(cameraInfo, openCallback);
        }
    }

    public void toggleFlash(View view)
    {
        f.a.a.a.a.b.c_2 cam = this.scannerView.getCamera().getController();
        // flashOn flips before the open check, so the flag changes even when the error below is
        // thrown.
        this.flashOn = (!this.flashOn);
        f.a.a.a.a.b.j.c_2 controller = (f.a.a.a.a.b.j.c_2) cam;
        // If controller.a() returns false, this throws with a closed-camera message before any
        // parameters are read.
        if (!controller.a()) {
            throw new IllegalAccessError("Camera is closed. Cannot toggle flash on non open camera.");
        }
        Camera.Parameters parameters = controller.d.getParameters();
        // Flash is written only when the device reports a non-empty list of supported modes and a
        // current mode. Otherwise the parameters stay as they were, but the flag and icon still
        // toggle.
        if (parameters != null && parameters.getSupportedFlashModes() != null && parameters.getFlashMode() != null
                && parameters.getSupportedFlashModes().size() > 0) {
            if (this.flashOn) {
                if (!parameters.getFlashMode().equals("torch")) {
                    parameters.setFlashMode("torch");
                }
            } else {
                if (!parameters.getFlashMode().equals("off")) {
                    parameters.setFlashMode("off");
                }
            }
            // The button then shows the drawable for the next tap: flash_off while the torch is
            // on, flash_on while it is off.
            controller.d.setParameters(parameters);
        }
        ((FloatingActionButton) view).setImageResource(!this.flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);
    }
}
