package app.device.reader;

import app.device2.DeviceException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles the reading of response bytes from a connection.
 */
public interface ResponseReader
{
	/**
	 * Reads one response from the stream. AbstractResponseReader waits for data first and can time
	 * out.
	 */
	public byte[] readResponse(InputStream is) throws DeviceException, ResponseTimeoutException, IOException;
	
	public boolean isFinished();
	
	public byte[] getPrefix();
	
	public byte[] getSuffix(); 
}
