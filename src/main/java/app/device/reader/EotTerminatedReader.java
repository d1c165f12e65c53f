package app.device.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EotTerminatedReader extends AbstractResponseReader implements ResponseReader
{
	private final byte endCharacter;
	
	public EotTerminatedReader(byte endCharacter)
	{
		super();
		this.endCharacter = endCharacter;
	}
	
	public byte[] readData(InputStream is) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[1];
		
		int i=-1;
		
		// Collects bytes up to and including the end character. At end of stream it returns what has been read
		// so far.
		while( (i = is.read()) !=-1 )
		{
			data[0] = (byte)i;
			bos.write(data);
			
			if(data[0] == endCharacter) break;
		}
		
		byte[] buf = bos.toByteArray();
		bos.close();
		bos = null;
		
		System.gc();
		
		return buf;
	}
}
