/*
 * Stand-in for the camview library (eu.livotov.labs.android.camview.camera.CameraController), which
 * is not served to this build. Only the members used here are provided.
 */
package eu.livotov.labs.android.camview.camera;

public interface CameraController {

    void close();
}
