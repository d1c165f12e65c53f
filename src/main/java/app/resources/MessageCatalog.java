/*
 * Loads integer-keyed message texts from a UTF-8 stream held by the application class and serves
 * them by number. The constructor parses each line into a fresh table before publishing it as
 * messages, which getMessage reads.
 */
package app.resources;

import com.allanor.merchant.EotWalletApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class MessageCatalog {

	public static MessageCatalog instance;
	public static Hashtable messages;

	// Loads "key=value" lines from the application's message stream
	public MessageCatalog() {

		LineBufferedReader lbr = null;
		Hashtable table;

		try {

			InputStream inStream = EotWalletApplication.messageCatalogStream;
			lbr = new LineBufferedReader(new InputStreamReader(inStream,"UTF-8"));
			String thisLine = null;
			table = new Hashtable(5);
			while ((thisLine = lbr.readLine()) != null) {
				// A line with no '=' makes substring(0, -1) throw StringIndexOutOfBoundsException,
				// and a non-numeric key throws NumberFormatException. Neither is caught, so either
				// aborts the load. Both sides are trimmed: " 12 = Hi " stores 12 to "Hi".
				int seperatorIndex = thisLine.indexOf('=');
				table.put(Integer.parseInt(thisLine.substring(0,
						seperatorIndex).trim()), thisLine.substring(
						seperatorIndex + 1).trim());
			}
		} catch (UnsupportedEncodingException u) {
			throw new RuntimeException("" + u);
		} catch (IOException e) {
			throw new RuntimeException("" + e);
		} finally {
			if (lbr != null)
				try {
					lbr.close();
				} catch (IOException e) {
					throw new RuntimeException("" + e);
				}
		}
		messages = table;
	}

	/**
	 * @return MessageCatalog
	 */
	public static MessageCatalog getInstance() {
		if (instance == null) {
			instance = new MessageCatalog();
		}
		return instance;
	}

	/**
	 * @return String
	 */
	public static String getMessage(int key) {
		String value = null;
		try {
			// The int key is boxed to Integer to match the parsed keys. Any exception, such as a
			// null table before the first load, is swallowed, and null is returned.
			value = (String) messages.get(key);

		} catch (Exception e) {
		}
		return value;
	}
}
