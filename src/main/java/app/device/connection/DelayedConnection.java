/*
 * Forwards every call to an ExtendedConnection. Until close, open runs the delegate's power-up
 * sequence and setMode sends a fixed three-part command. Once close has run, the delegate is null,
 * so writes do nothing, reads and transceive return null, and isOpen is false.
 */
package app.device.connection;

import app.device.reader.ResponseReader;
import app.device2.DeviceException;

/*
 * Wraps a connection and adds delays before writes and mode changes.
 */
public class DelayedConnection implements Connection
{
	public ExtendedConnection delegate;
	
	public DelayedConnection(ExtendedConnection delegate)
	{
		this.delegate = delegate;
	}

	public void setMode(int mode)
	{
		// Modes 1 to 4 are passed on, any other value becomes 5.
		if (mode==1) mode = 1;
		else if (mode==2) mode = 2;
		else if (mode==3) mode = 3;
		else if (mode==4) mode = 4;
		else mode=5;
		
		// Pauses 1 s, sends eight 0xAA bytes, then {0x01, mode} and {0x00, 0x80}, with 100 ms
		// between them; no reply is read because the reader passed is null.
		sleep(1000);
		byte[] setmode = new byte[] { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA };
		if (delegate!=null) delegate.transceive(setmode, null);
		sleep(100);
		setmode = new byte[] { (byte) 0x01, (byte) mode };
		if (delegate!=null) delegate.transceive(setmode, null);
		sleep(100);
		setmode = new byte[] { (byte) 0x00, (byte) 0x80 };
		if (delegate!=null) delegate.transceive(setmode, null);
		
	}
	
	public void open()
	{
		if (delegate!=null)
		{
			// An already open delegate is left alone, so the power-up sequence runs only when the
			// link is closed.
			if(delegate.isOpen()) return;

			// Steps run in the order powerUp, prepare, a 100 ms pause, then start. A
			// DeviceException passes through unchanged, and any other exception is rethrown as
			// ERR_EXTERNAL_DEVICE.
			try {
				delegate.powerUp();
				delegate.prepare();

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				delegate.start();

			} catch (DeviceException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw new DeviceException(DeviceException.ERR_EXTERNAL_DEVICE, "openConnection. " +e.toString());
			}
		}
	}
	
	public void write(byte[] data)
	{
		if (delegate!=null)
		{
			try
			{
				// An interrupt during the pause is ignored and the write still happens.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
			delegate.write(data);
		}
	}
	
	public void close()
	{
		try
		{
			// Failures from abort and close are swallowed, so close never throws; the field is
			// then nulled even if the delegate failed to close.
			abort();
		}
		catch(Exception e)
		{
		}
		try
		{
			delegate.close();
		}
		catch(Exception e){}
		
		delegate = null;
	}

	public byte[] transceive(byte[] data, ResponseReader responseReader)
	{
		if (delegate!=null) return delegate.transceive(data, responseReader);
		else return null;
	}
	
	public void sendText(String txt)
	{
		if (delegate!=null) delegate.sendText(txt);
	}
	
	public void abort()
	{
		if (delegate!=null) delegate.abort();
	}
	
	public boolean isOpen()
	{
		if (delegate!=null) return delegate.isOpen();
		else return false;
	}
	
	public byte[] read(ResponseReader reader)
	{
		if (delegate!=null) return delegate.read(reader);
		else return null;
	}
	
	public final void sleep(long time)
	{
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
