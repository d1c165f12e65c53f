/*
 * Stand-in for the camview library (DefaultCameraV1Controller), which is not served to this build.
 * Opens an android.hardware.Camera on the given surface, in portrait, with continuous preview frames
 * delivered to the callback.
 */
package eu.livotov.labs.android.camview.camera.v1;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import eu.livotov.labs.android.camview.camera.CameraController;

public class DefaultCameraV1Controller implements CameraController {

    private Camera camera;

    public DefaultCameraV1Controller(int cameraId, SurfaceHolder holder, Camera.PreviewCallback callback) {
        try {
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(callback);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            close();
        }
    }

    /** True while the camera is open. */
    public boolean isReady() {
        return camera != null;
    }

    /** The open camera, or null once closed. */
    public Camera getCamera() {
        return camera;
    }

    @Override
    public void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
