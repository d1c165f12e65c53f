/*
 * Byte-level link to a device. It is opened and closed, switched between numbered modes, and
 * written to as raw bytes or text, and its replies are read through a ResponseReader.
 */
package app.device.connection;

import app.device.reader.ResponseReader;

/**
 * Abstracts the communication with the device.
 */
public interface Connection
{
	public void setMode(int mode);
	
	public void open();
	
	public void write(byte[] data);
	
	public void close();
	
	public byte[] transceive(byte[] data, ResponseReader responseReader);
	
	public void sendText(String txt);
	
	public void abort();
	
	public boolean isOpen();
	
	public byte[] read(ResponseReader reader);
	
}
