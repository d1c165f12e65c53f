/*
 * Runs device start-up off the UI thread and reports its progress and result to a PrintListener.
 * doInBackground sends the device ID, checks tablet and printer battery through the shared
 * DeviceController, then starts the device with this task as its StatusListener. Status codes
 * arriving in notifyStatus become progress text, and onPostExecute passes success or the failure
 * message to the callback. The callback is set by the constructor and is first used in
 * onPreExecute.
 */
package app.device;

import android.os.AsyncTask;

import com.allanor.merchant.model.Application;

import app.device2.DeviceException;
import device.listener.StatusListener;

public class BaudrateUpdateTask extends AsyncTask<String, String, Exception> implements StatusListener {
    public PrintListener callback;


    @Override // android.os.AsyncTask
    public Exception doInBackground(String... params) {
        try {
            String deviceId = Application.getInstance().getDeviceId();
            // With no device ID, nothing is started and the task finishes as a success.
            if (deviceId != null) {
                DeviceController.getInstance().sendDeviceId(deviceId);
                DeviceController controller = DeviceController.getInstance();
                try {
                    controller.readBatteryLevel();
                    controller.device.start(this, 5); // mode 5 (DelayedConnection.setMode); the pin-pad rate is ModularDevice.baudRate
                    controller.initialized = true;
                } catch (DeviceException ex) {
                    // handleDeviceError itself rethrows ex, after marking an invalid session so
                    // that releaseDevice later skips its reset steps.
                    controller.handleDeviceError(ex);
                    throw ex;
                }
                publishProgress("");
            }
            return null;
        } catch (DeviceException e) {
            return e;
        } catch (Exception e2) {
            return e2;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        String message = null;
        int status = 0;
        super.onPostExecute(exception);
        if (exception != null) {
            if (exception instanceof DeviceException) {
                message = ((DeviceException) exception).reason;
            } else {
                message = exception.getMessage();
            }
            // Status 0 means success and 1 means failure, the reverse of PrintTask's codes. A
            // DeviceException reports its reason field rather than its message.
            status = 1;
        }
        this.callback.onFinishTask(status, message);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.callback.startProgressDialog("Initializing device.");
    }

    @Override
    public void onProgressUpdate(String... message) {
        super.onProgressUpdate(message);
        this.callback.updateProgressDialog(message[0]);
    }

    @Override // device.listener.StatusListener
    public void notifyStatus(int status) {
        // Only the odd codes 1 to 13 produce a message; any other code is ignored.
        switch (status) {
            case 1:
                publishProgress("Pin pad device baudrate is trying to update");
                return;
            case 3:
                publishProgress("Contact card reader one baudrate updating");
                return;
            case 5:
                publishProgress("Contact card reader two baudrate updating");
                return;
            case 7:
                publishProgress("Contactless card reader two baudrate updating");
                return;
            case 9:
                publishProgress("Finger print scanner baudrate updating");
                return;
            case 11:
                publishProgress("Printer scanner baudrate updating");
                return;
            case 13:
                publishProgress("Bluetooth dongle baudrate updating");
                return;
            default:
                return;
        }
    }

    public BaudrateUpdateTask(PrintListener callback) {
        this.callback = callback;
    }
}
