/*
 * Shows a live camera preview that decodes QR codes and returns the first decoded text to the
 * caller as the activity result. The scanner gets a new decoder and starts on each resume and
 * stops on each pause, so the camera is held only while the screen is in front. toggleFlash
 * reaches through the scanner's camera controller to the Camera parameters, and it expects that
 * controller to be the V1 default implementation. The flashOn field keeps the torch state that was
 * last requested across taps.
 */
package com.allanor.merchant.ui;

import app.printreceipt.ui.BaseActivity;
import app.printreceipt.ui.ScannerPreDrawListener;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.allanor.merchant.R;

import eu.livotov.labs.android.camview.ScannerLiveView;
import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;
import eu.livotov.labs.android.camview.scanner.decoder.zxing.ZXDecoder;

public class QRCodeScannerActivity extends BaseActivity  {

    public static final int REQUEST_CODE = 0;
    public ScannerLiveView scannerView;
    public View           scannerBar;
    /**
     * This starts as false, meaning the torch is off, and it flips on each tap that finds an open
     * camera.
     */
    public boolean         flashOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodescanner);
        this.scannerView = ((ScannerLiveView) findViewById(R.id.camview));
        this.scannerBar = findViewById(R.id.scanner_bar);
        ImageView iv_scanner_bar = (ImageView)findViewById(R.id.iv_scanner_bar);
        // A throttle of 1 ms lets decode attempts run almost back to back.
        this.scannerView.setDecodeThrottleMillis(1);
        this.scannerView.setHudVisible(false);
        iv_scanner_bar.getViewTreeObserver().addOnPreDrawListener(new ScannerPreDrawListener(this, iv_scanner_bar));
        // Only onCodeScanned acts; start, stop and error events are ignored.
        this.scannerView.setScannerViewEventListener(new ScannerLiveView.ScannerViewEventListener()
        {
            @Override
            public void onScannerStarted(ScannerLiveView scanner) {
            }

            @Override
            public void onScannerStopped(ScannerLiveView scanner) {
            }

            @Override
            public void onScannerError(Throwable err) {
            }

            @Override
            public void onCodeScanned(String data) {
                // Callers (request 101) read the scanned text from ScannedCode_QR_Code.
                setResult(RESULT_OK, new Intent().putExtra("ScannedCode_QR_Code", data));
                // The activity finishes right after setting the result, so only the first code
                // scanned is delivered.
                finish();
            }
        });
    }

    @Override
    public void onPause()
    {
        // stops the camera preview; the scanner listener has nothing to do on stop
        this.scannerView.stopScanner();
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume builds a new decoder, and the scan-area value of 1.0 is set on it each time.
        ZXDecoder decoder = new ZXDecoder();
        decoder.setScanAreaPercent(1.0);
        this.scannerView.setDecoder(decoder);
        // Opens the camera. With no camera found, startScanner throws and the activity crashes
        // instead of showing the scanner.
        this.scannerView.startScanner();
    }

    public void toggleFlash(View view)
    {
        CameraController cam = this.scannerView.getCamera().getController();
        DefaultCameraV1Controller controller = (DefaultCameraV1Controller) cam;
        // While no camera is open (not yet, or stopped) the tap changes nothing: the flag and icon
        // stay, and the next tap on an open camera turns the torch on.
        if (controller == null || !controller.isReady()) {
            return;
        }
        // The flag flips before flash support is checked, so on a camera without flash modes the
        // icon still changes even though the light does not.
        this.flashOn = (!this.flashOn);
        Camera.Parameters parameters = controller.getCamera().getParameters();
        // getSupportedFlashModes returns null on cameras without flash, and each of these checks
        // keeps the code below from hitting a null.
        if (parameters != null && parameters.getSupportedFlashModes() != null && parameters.getFlashMode() != null
                && parameters.getSupportedFlashModes().size() > 0) {
            if (this.flashOn) {
                // The mode is written only when it differs, so a repeated request leaves the
                // parameters as they are.
                if (!parameters.getFlashMode().equals("torch")) {
                    parameters.setFlashMode("torch");
                }
            } else {
                if (!parameters.getFlashMode().equals("off")) {
                    parameters.setFlashMode("off");
                }
            }
            // getParameters hands back a copy, so the change has effect only once it is written
            // back here.
            controller.getCamera().setParameters(parameters);
        }
        ((FloatingActionButton) view).setImageResource(!this.flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);
    }
}
