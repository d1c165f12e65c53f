/*
 * Provides the magstripe reader's fixed command bytes. The constructor ignores the device it is
 * given and keeps no state.
 */
package app.device.module;

import device.listener.CommandHandler;
import app.device2.Device;
import util.codec.HexCodec;

/**
 * Magstripe module; only supplies its command.
 */

public class MagstripeModule implements CommandHandler
{
	public MagstripeModule(Device connection)
	{
	}
	
	public byte[] getCommandBytes()
	{
		return HexCodec.fromHex("8AC992045F");
	}
}
