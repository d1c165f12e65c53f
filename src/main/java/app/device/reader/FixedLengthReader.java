package app.device.reader;

import java.io.IOException;
import java.io.InputStream;

public class FixedLengthReader extends AbstractResponseReader implements ResponseReader
{
	public int length;
	
	public FixedLengthReader(int length)
	{
		this.length = length;
	}
	
	public byte[] readData(InputStream is) throws IOException
	{
		byte[] data = new byte[length];
		
		// read may return fewer bytes than asked for, so the loop continues until exactly length
		// bytes are filled. End of stream before then throws an IOException.
		for(int read=0; read < length; )
		{
			int count = is.read(data, read, length-read);
			if(count==-1) throw new IOException("Unable to read all data");
			read+=count;
		}
		
		return data;
	}
}
