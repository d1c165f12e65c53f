package app.log;

import android.util.Log;

public class AppLog {
	public static int level = Log.ERROR;

	public static void debug(String tag, String str) {
		if (Log.DEBUG >= level ) {
			Log.d(tag, str);
		}
	}

	
	
	/**
	 * @param logLevel
	 *            log level to set.
	 *            <ul>
	 *            <li>Log.VERBOSE</li>
	 *            <li>Log.DEBUG</li>
	 *            <li>Log.INFO</li>
	 *            <li>Log.WARN</li>
	 *            <li>Log.ERROR</li>
	 *            <li>Log.ASSERT</li>
	 *            </ul>
	 * 
	 */
	public static void setLogLevel(int logLevel) {
		level = logLevel;
		Log.i("GroupMeeting", "Changing log level to " + logLevel);
	}

}
