/*
 * Releases the device on a background thread, then on the UI thread tells the listener it finished
 * with status 1 and an empty result, but only if the release did not throw.
 */
package app.device;

import android.os.AsyncTask;
import device.listener.StatusListener;

/**
 * Background task that releases the device held by DeviceController. It reports status 1 with an
 * empty result to the listener.
 */
public class ReleaseDeviceTask extends AsyncTask<Void, String, Exception> implements StatusListener {


    public PrintListener listener;

    public ReleaseDeviceTask(PrintListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Exception doInBackground(Void... params) {
        try {

            // With no controller instance nothing is released, yet null is still returned, so
            // success is reported.
            if (DeviceController.getInstance() != null) {
                DeviceController.getInstance().releaseDevice(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    @Override
    public void onPostExecute(Exception result) {
        super.onPostExecute(result);
        // When an exception was caught the listener is not called at all, so callers get no
        // completion callback.
        if(result==null) {
            listener.onFinishTask(1, "");

        }

    }

    @Override
    public void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }


    @Override
    public void notifyStatus(int msgId) {

    }
}
