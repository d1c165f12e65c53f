package app.device;

import app.device.config.ConnectionParams;
import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.model.PrintReceiptModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The ReceiptBuilder class is used to create the receipt lines from the stored receipt data.
 */
public class ReceiptBuilder {


    /**
     * type: 0 = customer copy, 1 = attendant copy, 2 = office copy.
     */
    public ConnectionParams[] buildReceipt(String date, String time, int type) {
        // Receipt content always comes from the shared app state, so printReceiptDetail must be
        // set before this is called or the getters below throw a NullPointerException.
        PrintReceiptModel.PrintReceiptDetail printReceiptData = EotWalletApplication.instance.printReceiptDetail;
        DecimalFormat formatter = new DecimalFormat("0.00");


        // The current clock is used only when both values are null. If just one is null, it prints
        // as the text "null".
        if (date == null && time == null) {
            Calendar calendar = Calendar.getInstance();
            // Day-month-year and 24-hour time, in the device's default time zone.
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat mdformat1 = new SimpleDateFormat("HH:mm:ss");
            date = mdformat.format(calendar.getTime());
            time = mdformat1.format(calendar.getTime());
        }

        List<ConnectionParams> commandParams = new ArrayList<ConnectionParams>();

        // Two-argument entries holding " \n" are used as spacer lines between sections. The order
        // of additions is the order of the receipt lines.
        ConnectionParams param = new ConnectionParams(" \n", 0);
        commandParams.add(param);

        param = new ConnectionParams("KORVEX", 0, 144, 1, 1, 1);
        commandParams.add(param);

        param = new ConnectionParams("NOW WE CAN", 0, 144, 1, 4, 1);
        commandParams.add(param);

        param = new ConnectionParams(" \n", 0);
        commandParams.add(param);

        param = new ConnectionParams(printReceiptData.getBusinessName(), 0, 144, 1, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Merchant Code : " + printReceiptData.getAgentCode(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Date : " + date, 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Time : " + time, 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams(" \n", 0);
        commandParams.add(param);

        // getAmount() must be non-null. The SSP suffix is fixed for every receipt.
        param = new ConnectionParams("Amount : " + formatter.format(printReceiptData.getAmount().doubleValue()) + " SSP", 0, 144, 0, 1, 1);
        commandParams.add(param);
        param = new ConnectionParams("Txn Id: " + printReceiptData.getTransactionId(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Cust Name: " + printReceiptData.getCustomerName(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Cust Mob No: " + printReceiptData.getCustomerMobileNumber(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new ConnectionParams("Txn Desc: " + printReceiptData.getTransactionDesc(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        // The remarks line is left out entirely when remarks are null or empty.
        if (printReceiptData.getRemarks() != null && printReceiptData.getRemarks().length() > 0) {
            param = new ConnectionParams("Remarks: " + printReceiptData.getRemarks(), 0, 144, 0, 0, 1);
            commandParams.add(param);
        }

		param = new ConnectionParams(" \n", 0);
		commandParams.add(param);

        // Any type other than 0, 1 or 2 gets no copy label and no version line, only the trailing
        // spacers.
        switch (type) {

            case 0:
                param = new ConnectionParams("***  Customer Copy  ***", 0, 144, 1, 0, 1);
                commandParams.add(param);
                // Only the customer copy carries the thank-you line.
                param = new ConnectionParams("Thanks for visiting us!!!", 0, 146, 1, 0, 1);
                commandParams.add(param);

                param = new ConnectionParams("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);
                break;
            case 1:
                param = new ConnectionParams("*** Attendant Copy ***", 0, 144, 1, 0, 1);
                commandParams.add(param);

                param = new ConnectionParams("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);

                break;
            case 2:
                param = new ConnectionParams("***   Office Copy   ***", 0, 144, 1, 0, 1);
                commandParams.add(param);

                param = new ConnectionParams("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);

				// The office copy ends with two extra spacers before the two common ones, four in
				// all.
				param = new ConnectionParams(" \n", 0);
				commandParams.add(param);

                param = new ConnectionParams(" \n", 0);
                commandParams.add(param);
                break;
        }

        param = new ConnectionParams(" \n", 0);
        commandParams.add(param);

        param = new ConnectionParams(" \n", 0);
        commandParams.add(param);

        // The array keeps the list order, which is the order the lines are sent.
        ConnectionParams[] cmdParam = new ConnectionParams[commandParams.size()];
        cmdParam = commandParams.toArray(cmdParam);

        return cmdParam;
    }

}
