/*
 * Stand-in for the camview library (eu.livotov.labs.android.camview, CameraLiveView), which is not
 * served to this build. A SurfaceView showing the android.hardware.Camera preview; only the members
 * the app and ScannerLiveView use are provided.
 */
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;

public class CameraLiveView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surfaceView;
    private SurfaceHolder readyHolder;
    private DefaultCameraV1Controller controller;
    private int pendingCameraId = -1;
    private Camera.PreviewCallback pendingCallback;

    public CameraLiveView(Context context) {
        this(context, null);
    }

    public CameraLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    /** The open camera's controller, or null while no camera is open. */
    public CameraController getController() {
        return controller;
    }

    /** Id of the first back-facing camera, else the first camera, else -1. */
    static int findDefaultCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    void startCamera(int cameraId, Camera.PreviewCallback callback) {
        stopCamera();
        pendingCameraId = cameraId;
        pendingCallback = callback;
        if (readyHolder != null) {
            openPending();
        }
    }

    void stopCamera() {
        pendingCameraId = -1;
        pendingCallback = null;
        if (controller != null) {
            controller.close();
            controller = null;
        }
    }

    private void openPending() {
        if (pendingCameraId < 0 || controller != null) {
            return;
        }
        controller = new DefaultCameraV1Controller(pendingCameraId, readyHolder, pendingCallback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        readyHolder = holder;
        openPending();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        readyHolder = holder;
        openPending();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        readyHolder = null;
        if (controller != null) {
            controller.close();
            controller = null;
        }
    }
}
