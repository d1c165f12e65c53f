package app.device.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Skips the wait, so the first read blocks until a byte or end of stream arrives. End of stream
 * there throws an IOException.
 */
public class AvailableBytesReader extends AbstractResponseReader implements ResponseReader
{
	public void waitForData(InputStream is)
	{
	}
	
	public byte[] readData(InputStream is) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		int b = is.read();
		
		if(b==-1)
			throw new IOException("AllReader.read could not read all data");
		
		byte[] data = new byte[]{(byte)b};
		bos.write(data);
		
		data = new byte[300];
		int len = is.available();
		
		// Keeps reading in blocks of up to 300 bytes and stops once available() reports zero right
		// after a read. The 10 ms pause gives later bytes time to arrive.
		while(len > 0)
		{ 
			bos.write(data, 0, is.read(data));
			len = is.available();
			
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e) { }
		}
		
		byte[] buf = bos.toByteArray();
		bos.close();
		
		return buf;
	}
}
