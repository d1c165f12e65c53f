/*
 * Checked exception thrown when no reply byte arrives within the timeout.
 */
package app.device.reader;

public class ResponseTimeoutException extends Exception
{
	public ResponseTimeoutException(String msg)
	{
		super(msg);
	}
}
