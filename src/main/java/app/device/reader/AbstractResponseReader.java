/*
 * Base reader: readResponse first waits for a byte and then lets the subclass read the reply.
 * Prefix and suffix default to null, and isFinished defaults to false.
 */
package app.device.reader;

import app.device2.DeviceException;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractResponseReader implements ResponseReader
{
	@Override 
	public boolean isFinished() { return false; }
	
	@Override 
	public byte[] getPrefix() { return null; }
	
	@Override 
	public byte[] getSuffix() { return null; }
	
	public final byte[] readResponse(InputStream is) throws DeviceException, ResponseTimeoutException, IOException
	{
		waitForData(is);
		return readData(is);
	}
	
	public abstract byte[] readData(InputStream is) throws DeviceException, IOException;
	
	public void waitForData(InputStream is) throws ResponseTimeoutException, IOException
	{
		// The wait counts 1 ms sleeps against the limit. The default 3 s allows 3000 polls, and
		// real time can be longer because each sleep lasts at least 1 ms.
		int totalMs = getTimeoutSeconds() * 1000;
		int waitedMs = 0;
		
		while(is.available()==0 && waitedMs < totalMs)
		{
			waitedMs++;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Still no byte after the full count means none arrived in time.
		if(is.available()==0)
			throw new ResponseTimeoutException("Device waiting for reponse timeout");
	}
	
	public int getTimeoutSeconds()
	{
		return 3;
	}
}
