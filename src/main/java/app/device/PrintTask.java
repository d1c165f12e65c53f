/*
 * Prints three copies of a receipt on the connected printer off the UI thread and reports the
 * outcome to a PrintListener. doInBackground repeats the start-up sequence of sendDeviceId,
 * battery check and device.start. It then builds and sends one receipt per copy index through
 * DeviceController. Any exception ends the run and is returned for onPostExecute to report.
 */
package app.device;

import android.os.AsyncTask;

import com.allanor.merchant.model.Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.device2.DeviceException;
import device.listener.StatusListener;

public class PrintTask extends AsyncTask<Void, String, Exception> implements StatusListener {
    public PrintListener callback = null;
    public String printDate;
    public String printTime;

    @Override // android.os.AsyncTask
    public Exception doInBackground(Void... args) {
        try {
            DeviceController.getInstance().sendDeviceId(Application.getInstance().getDeviceId());
            DeviceController controller = DeviceController.getInstance();
            try {
                controller.readBatteryLevel();
                controller.device.start(this, 5); // mode 5 (DelayedConnection.setMode); the pin-pad rate is ModularDevice.baudRate
                controller.initialized = true;
            } catch (DeviceException ex) {
                controller.handleDeviceError(ex);
                throw ex;
            }
            // Copies 0, 1 and 2 are sent in turn, and the 2000 ms pause comes only after copy 0.
            // An exception, including an ERR_BATTERY_LOW raised after a copy has printed, stops
            // the remaining copies.
            int i = 0;
            while (i < 3) {
                DeviceController.getInstance().sendPrintPackets(new ReceiptBuilder().buildReceipt(this.printDate, this.printTime, i));
                if (i < 1) {
                    Thread.sleep(2000);
                }
                i++;
            }
            return null;
        } catch (DeviceException exception) {
            // Both branches return the same exception; low battery only adds a log line.
            if (exception.errorCode != DeviceException.ERR_BATTERY_LOW) {
                return exception;
            }
            System.out.println("PrintTask.doInBackground(): Before returning BATTERY_LEVEL_LOW_ERROR");
            return exception;
        } catch (Exception exception) {
            System.out.println("^^^PrintTask.doInBackground():  Exception(get Message): " + exception.getMessage());
            return exception;
        }
    }

    @Override
    public void onPostExecute(Exception exception) {
        super.onPostExecute(exception);
        if (exception != null) {
            System.out.println("PrintTask.onPostExecute(): exception.getMessage(): " + exception.getMessage());
            // Here status 0 means failure and 1 means success.
            this.callback.onFinishTask(0, exception.getMessage());
            return;
        }
        this.callback.onFinishTask(1, "Printed successfully");
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.callback.startProgressDialog("Printing");
    }

    @Override // device.listener.StatusListener
    public void notifyStatus(int errorCode) {
    }

    public PrintTask(PrintListener callback) {
        this.callback = callback;
        // Date and time are fixed when the task is built, so all three copies carry the same
        // stamp. The hh pattern with a gives a 12-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        Calendar c = Calendar.getInstance();
        this.printDate = format.format(c.getTime());
        this.printTime = timeFormat.format(c.getTime());
    }
}
