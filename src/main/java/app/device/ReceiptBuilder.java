/*
 * Builds the ordered list of print lines for one transaction receipt and returns it as an array.
 * Every value comes from the receipt detail stored on the shared application instance, so that
 * detail has to be filled in before this runs. The header, merchant, date and transaction lines
 * are the same for every copy. The type argument only decides which label and footer follow, and
 * fixed blank lines close the list.
 */
package app.device;

import app.device.config.PrintItem;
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
    public PrintItem[] buildReceipt(String date, String time, int type) {
        // Read once from the global application state; if it is null, the first getter call below
        // throws NullPointerException before any line is built.
        PrintReceiptModel.PrintReceiptDetail printReceiptData = EotWalletApplication.instance.printReceiptDetail;
        DecimalFormat formatter = new DecimalFormat("0.00");


        // The current date and time are filled in only when both arguments are null; if just one
        // is null, string concatenation prints it as the text null, e.g. Date : null.
        if (date == null && time == null) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat mdformat1 = new SimpleDateFormat("HH:mm:ss");
            date = mdformat.format(calendar.getTime());
            time = mdformat1.format(calendar.getTime());
        }

        List<PrintItem> commandParams = new ArrayList<PrintItem>();

        PrintItem param = new PrintItem(" \n", 0);
        commandParams.add(param);

        param = new PrintItem("KORVEX", 0, 144, 1, 1, 1);
        commandParams.add(param);

        param = new PrintItem("NOW WE CAN", 0, 144, 1, 4, 1);
        commandParams.add(param);

        param = new PrintItem(" \n", 0);
        commandParams.add(param);

        param = new PrintItem(printReceiptData.getBusinessName(), 0, 144, 1, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Merchant Code : " + printReceiptData.getAgentCode(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Date : " + date, 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Time : " + time, 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem(" \n", 0);
        commandParams.add(param);

        // The pattern 0.00 always gives two decimals: an amount of 12.5 prints as Amount : 12.50
        // SSP, and 3 prints as 3.00.
        param = new PrintItem("Amount : " + formatter.format(printReceiptData.getAmount().doubleValue()) + " SSP", 0, 144, 0, 1, 1);
        commandParams.add(param);
        param = new PrintItem("Txn Id: " + printReceiptData.getTransactionId(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Cust Name: " + printReceiptData.getCustomerName(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Cust Mob No: " + printReceiptData.getCustomerMobileNumber(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        param = new PrintItem("Txn Desc: " + printReceiptData.getTransactionDesc(), 0, 144, 0, 0, 1);
        commandParams.add(param);

        // The remarks line is left out entirely when remarks are null or an empty string.
        if (printReceiptData.getRemarks() != null && printReceiptData.getRemarks().length() > 0) {
            param = new PrintItem("Remarks: " + printReceiptData.getRemarks(), 0, 144, 0, 0, 1);
            commandParams.add(param);
        }

		param = new PrintItem(" \n", 0);
		commandParams.add(param);

        // Only 0, 1 and 2 add a copy label; any other type adds nothing here, so the receipt goes
        // straight from the transaction lines to the two closing blank lines. Only the customer
        // copy gets the thanks line.
        switch (type) {

            case 0:
                param = new PrintItem("***  Customer Copy  ***", 0, 144, 1, 0, 1);
                commandParams.add(param);
                param = new PrintItem("Thanks for visiting us!!!", 0, 146, 1, 0, 1);
                commandParams.add(param);

                param = new PrintItem("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);
                break;
            case 1:
                param = new PrintItem("*** Attendant Copy ***", 0, 144, 1, 0, 1);
                commandParams.add(param);

                param = new PrintItem("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);

                break;
            case 2:
                param = new PrintItem("***   Office Copy   ***", 0, 144, 1, 0, 1);
                commandParams.add(param);

                param = new PrintItem("Merchant App " + EotWalletApplication.getVersionName(), 0, 146, 1, 0, 1);
                commandParams.add(param);

				// The office copy alone gets two extra blank lines before the common closing ones.
				param = new PrintItem(" \n", 0);
				commandParams.add(param);

                param = new PrintItem(" \n", 0);
                commandParams.add(param);
                break;
        }

        param = new PrintItem(" \n", 0);
        commandParams.add(param);

        param = new PrintItem(" \n", 0);
        commandParams.add(param);

        // The array is sized to the list, so toArray fills it in place and keeps the build order.
        PrintItem[] cmdParam = new PrintItem[commandParams.size()];
        cmdParam = commandParams.toArray(cmdParam);

        return cmdParam;
    }

}
