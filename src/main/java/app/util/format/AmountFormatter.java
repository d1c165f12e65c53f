/*
 * Static helpers that show amounts as text with a currency suffix, add two amount strings and
 * split receipt text into label/value cells. It also holds some UI helpers: a 500 ms click
 * debounce, a 100 ms vibration and a random 16-letter string. The suffix comes from an app string
 * resource, picked by whether the application reports its default currency. addCurrencyAmounts
 * strips either suffix, parses both inputs through parseAmount, and formats the sum with
 * formatWithCurrency.
 */
package app.util.format;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AmountFormatter {

    public static String formatWithCurrency(Double amount){
        // The 0.00 pattern gives no grouping and two decimals with half-even rounding, so 1234.5
        // becomes 1234.50, with the suffix appended without a space.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String currency = "";
        if (EotWalletApplication.instance.isDefaultCurrency()) {
            currency = EotWalletApplication.instance.getString(R.string.currency_txt);
        }else{
            currency = EotWalletApplication.instance.getString(R.string.currency_usd_txt);
        }
        return String.format("%s%s", decimalFormat.format(amount), currency);
    }

    public static String formatWithGrouping(Double amount){
        String amountStr = amount+"";
        // The round trip through text means a null amount becomes "null", and parseDouble then
        // throws NumberFormatException.
        double  requestAmt  = Double.parseDouble(amountStr);
        // %,.2f groups by the default locale, so 1234567.891 becomes 1,234,567.89 under an English
        // locale.
        amountStr = String.format("%,.2f", requestAmt);
        String currency = "";
        if (EotWalletApplication.instance.isDefaultCurrency()) {
            currency = EotWalletApplication.instance.getString(R.string.currency_txt);
        }else{
            currency = EotWalletApplication.instance.getString(R.string.currency_usd_txt);
        }
        return String.format("%s%s", amountStr, currency);
    }

    public static String addCurrencyAmounts(String balance, String amount){
        // b holds the balance and a the amount; a null or empty input counts as 0.
        double a = 0, b = 0;
        try {
            if(!TextUtils.isEmpty(balance)){
                b = parseAmount(balance);
            }
            if(!TextUtils.isEmpty(amount)){
                String currency;
                // Only the amount is stripped of a currency suffix, and the default currency's
                // suffix is checked before the USD one.
                if (amount.contains(EotWalletApplication.instance.getString(R.string.currency_txt))) {
                    currency = EotWalletApplication.instance.getString(R.string.currency_txt);
                    amount = amount.replace(currency, "");
                } else if(amount.contains(EotWalletApplication.instance.getString(R.string.currency_usd_txt))) {
                    currency = EotWalletApplication.instance.getString(R.string.currency_usd_txt);
                    amount = amount.replace(currency, "");
                }

                a = parseAmount(amount);
            }
            double c = a + b;
            return formatWithCurrency(c);
        } catch (Exception ex) {
            ex.printStackTrace();
            return formatWithCurrency(0.0);
        }
    }

    // plain decimal text first, otherwise the grouped or locale-formatted form
    private static double parseAmount(String text) throws ParseException {
        String trimmed = text.trim();
        try {
            // "1234.5" parses here, while "1,234.50" throws and falls through to the
            // default-locale NumberFormat, which reads the leading number and ignores any trailing
            // text.
            return Double.parseDouble(trimmed);
        } catch (NumberFormatException e) {
            return NumberFormat.getInstance().parse(trimmed).doubleValue();
        }
    }

    // the amount alone, grouped with two decimals; callers append the currency themselves
    public static String format(Double amount){
        return String.format("%,.2f", amount);
    }

    public static String formatWithCode(Double amount, String code){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // A null or empty code falls back to SSP; unlike the other formatters, a space separates
        // the amount from the code.
        String currency = TextUtils.isEmpty(code) ? "SSP" : code;
        return String.format("%s %s", decimalFormat.format(amount), currency);
    }

    // splits a receipt text (successResponse) into its lines, each line into its ":"-separated
    // cells: line 0 holds the title, later lines alternate label and value
    public static List<String[]> parseDetails(String text){
        List<String[]> rows = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return rows;
        }
        // Splits on LF or CRLF and drops blank or whitespace-only lines, so row indices count only
        // non-blank lines.
        for (String line : text.split("\\r?\\n")) {
            if (line.trim().length() > 0) {
                // A limit of -1 keeps trailing empty cells, so "Total:" gives ["Total", ""], and a
                // value containing ':' splits into extra cells.
                rows.add(line.split(":", -1));
            }
        }
        return rows;
    }

    public static String formatCurrency(String amount){
        // Throws NumberFormatException for text that parseDouble rejects, such as grouped or
        // suffixed amounts.
        return formatWithCurrency(Double.parseDouble(amount));
    }

    // ignores clicks that follow the previous one within 500 ms
    public static boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - EotWalletApplication.lastClickTime < 500) {
            return false;
        }
        // The time is stored only when a click is accepted, so each rejected click is measured
        // against the last accepted one.
        EotWalletApplication.lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older versions use the millisecond overload.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }
    }


    public static String randomLetters() {
        Random rnd = new Random();
        char[] word = new char[16]; // 16 random lowercase letters

        for (int j = 0; j < word.length; j++) {
            // nextInt(26) covers all 26 letters of this keyboard-ordered alphabet, so each letter
            // is equally likely.
            word[j] = "qwertyuioplkjhgfdsazxcvbnm".charAt(rnd.nextInt(26));
        }
        return (new String(word));
    }

}
