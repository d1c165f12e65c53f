/*
 * Stand-in for the camview library (eu.livotov.labs.android.camview, ScannerLiveView), which is not
 * served to this build. Only the members the app calls are provided. It shows the camera preview
 * (android.hardware.Camera) and decodes preview frames with the given decoder on a worker thread.
 */
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import eu.livotov.labs.android.camview.scanner.decoder.IDecoder;

public class ScannerLiveView extends FrameLayout {

    /** Scanner events; onCodeScanned runs on the main thread. */
    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerLiveView scanner);

        void onScannerStopped(ScannerLiveView scanner);

        void onScannerError(Throwable err);

        void onCodeScanned(String data);
    }

    private final CameraLiveView camera;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScannerViewEventListener scannerViewEventListener;
    private IDecoder decoder;
    private long decodeThrottleMillis = 300;
    private boolean hudVisible = true;
    private String lastDataDecoded;
    private long lastDecodeTime;
    private volatile boolean decoding;
    private HandlerThread decodeThread;
    private Handler decodeHandler;

    public ScannerLiveView(Context context) {
        this(context, null);
    }

    public ScannerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        camera = new CameraLiveView(context);
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraLiveView getCamera() {
        return camera;
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        this.scannerViewEventListener = listener;
    }

    public void setDecoder(IDecoder decoder) {
        this.decoder = decoder;
    }

    public void setDecodeThrottleMillis(int millis) {
        this.decodeThrottleMillis = millis;
    }

    /**
     * The flag is only stored and nothing in this stub reads it, so no viewfinder overlay is ever
     * shown or hidden, unlike camview, whose ScannerLiveView shows or hides its HUD overlay with
     * this call.
     */
    public void setHudVisible(boolean visible) {
        this.hudVisible = visible;
    }

    /** Opens the default (back) camera and starts decoding; throws when the device has no camera. */
    public void startScanner() {
        lastDataDecoded = null;
        int cameraId = CameraLiveView.findDefaultCamera();
        if (cameraId < 0) {
            throw new RuntimeException("Cannot find any camera on device");
        }
        if (decodeThread == null) {
            decodeThread = new HandlerThread("camview-decoder");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        camera.startCamera(cameraId, new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data, cam);
            }
        });
        if (scannerViewEventListener != null) {
            scannerViewEventListener.onScannerStarted(this);
        }
    }

    /** Closes the camera and stops decoding. */
    public void stopScanner() {
        camera.stopCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (scannerViewEventListener != null) {
            scannerViewEventListener.onScannerStopped(this);
        }
    }

    private void onFrame(final byte[] data, Camera cam) {
        final IDecoder currentDecoder = decoder;
        final Handler handler = decodeHandler;
        if (currentDecoder == null || handler == null || decoding
                || SystemClock.elapsedRealtime() - lastDecodeTime < decodeThrottleMillis) {
            return;
        }
        final Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        decoding = true;
        lastDecodeTime = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = currentDecoder.decode(data, size.width, size.height);
                    if (result != null && !result.equals(lastDataDecoded)) {
                        lastDataDecoded = result;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scannerViewEventListener != null) {
                                    scannerViewEventListener.onCodeScanned(result);
                                }
                            }
                        });
                    }
                } catch (final Throwable err) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (scannerViewEventListener != null) {
                                scannerViewEventListener.onScannerError(err);
                            }
                        }
                    });
                } finally {
                    decoding = false;
                }
            }
        });
    }
}
