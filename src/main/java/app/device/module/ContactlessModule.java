package app.device.module;

import device.listener.EventListener;
import app.device2.Device;
import util.codec.HexCodec;

/**
 * The contactless reader module. Its command step does nothing.
 */

public class ContactlessModule implements EventListener
{
	public ContactlessModule(Device module) { }

	public byte[] getCommandBytes()
	{
		return HexCodec.fromHex("8AC9940459");
	}

	/**
	 * Does nothing, so ModularDevice.start() only sets the contactless flag and sends its status codes.
	 */
	@Override
	public void start(int mode) { }
}
