/*
 * Builds an encrypted checksum token from the values of an object's public getters. dumpFields
 * reads each non-null getter value, drops blanks and "NULL", then sorts the pieces so getter order
 * does not matter. generateCode hashes that sorted text plus a random four-character suffix with
 * SHA-256, appends the suffix to the hash, and encrypts the result with CryptoHelper under the
 * caller's key.
 */
package app.security.token;

import app.common.AppUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

public class CheckSumGenerator<T> {

    /**
     * Raw-typed instance that generateCode uses for dumpFields, whatever instance generateCode is
     * called on.
     */
    public static final CheckSumGenerator shared = new CheckSumGenerator();

    public String generateCode(String key, T object) {

        // Always passes true, so the console banner reads "My Data".
        StringBuilder fieldData = shared.dumpFields(object, true);

        CryptoHelper cryptoHelper = new CryptoHelper();
        final String ALPHA_NUM = "9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_";
        int count = 4;
        StringBuffer builder = new StringBuffer(count);

        // Loops exactly four times; because Math.random() is below 1, the index stays within
        // 0..length-1, and each call usually yields a different suffix and so a different token.
        while (count-- != 0) {

            int character = (int) (Math.random() * ALPHA_NUM.length());
            builder.append(ALPHA_NUM.charAt(character));
        }

        String encFooter = builder.toString();
        // The hash covers the sorted fields followed by the suffix, e.g. "a|b|" and "Q7x!" hash
        // "a|b|Q7x!".
        String checksumValue = AppUtils.sha256Hex(fieldData.append(encFooter).toString());

        // The plaintext is the hash followed by the suffix, so the suffix is its last four
        // characters.
        fieldData = new StringBuilder(checksumValue);
        fieldData.append(encFooter);

        String encFieldData = cryptoHelper.encrypt(fieldData.toString(), key);

        if (encFieldData != null) {

            // Removes any line breaks so the returned token is a single line.
            encFieldData = encFieldData.replaceAll("\r\n", "");
            encFieldData = encFieldData.replaceAll("\r", "");
            encFieldData = encFieldData.replaceAll("\n", "");
        }

        return encFieldData;
    }

    @SneakyThrows
    public StringBuilder dumpFields(T object, boolean dumpMine) {

        StringBuilder stringBuilder = new StringBuilder();
        Class argtype = object.getClass();
        Method[] methods = argtype.getMethods();
        for (Method elem : methods) {
            if (elem.getName().startsWith("get") && !elem.getName().equals("getClass")) {
                if (elem.invoke(object, (Object[]) null) == null) {
                    continue;
                }
                String value = elem.invoke(object, (Object[]) null).toString();
                if (value.trim().equalsIgnoreCase("NULL")) {
                    value = "";
                }
                if (!value.isEmpty()) {
                    stringBuilder.append(value);
                    stringBuilder.append("|");
                    System.out.print("field = " + elem.getName());
                }
            }
        }

        // Sort String
        List<String> data = Arrays.asList(stringBuilder.toString().split("\\|"));
        // Natural String order, e.g. values "b" and "a" become "a|b|".
        Collections.sort(data);
        StringBuilder sortedString = new StringBuilder();
        for (String s : data) {
            sortedString.append(s);
            sortedString.append("|");
        }
        System.out.println("---------------------------------");
        System.out.println((dumpMine == true ? ("My Data") : ("Server Data")));

        System.out.println("---------------------------------");

        return sortedString;
    }
}
