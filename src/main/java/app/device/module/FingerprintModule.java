/*
 * Sends CommandBuilder.defaultImages to the fingerprint reader in framed chunks of at most 1024
 * bytes. Each chunk must be acknowledged with the same sequence byte before the next goes;
 * otherwise a DeviceException stops the transfer. Afterwards the device is switched to fingerprint
 * mode and a reply is read. The sequence counter is a field, so it carries on across calls.
 */
package app.device.module;

import device.listener.BasicListener;
import device.listener.CommandHandler;
import device.listener.StatusListener;
import device.listener.frame.CommandBuilder;
import device.listener.frame.FpDataReader;
import device.listener.frame.StatusFrameReader;
import app.device2.Device;
import app.device2.DeviceException;
import app.common.AppUtils;
import util.codec.FrameCodec;
import util.codec.HexCodec;

/**
 * Fingerprint module: sends the image data to the reader in framed, acknowledged chunks.
 */

public class FingerprintModule implements BasicListener, StatusListener
{
	public Device connection;
	public byte sequence = 1;
	
	public FingerprintModule(Device device)
	{
		connection = device;
	}

	public byte[] getCommandBytes()
	{
		return HexCodec.fromHex("8AC991045C");
	}
	
	public void notifyStatus(int code) { }

	@Override
	public void start(int mode)
	{
		byte[] data = CommandBuilder.defaultImages;
		byte[] acknowledgment = null;
		
		byte control = 0;
		byte escape = 27, packetEnd = 3, packetStart = 2;
		byte[] fpEscapedData, fpUnescapedData, fpData, frame;
		// Rounds up. For example, 2500 bytes give 2 + 1 = 3 chunks, and the last holds 2500 % 1024
		// = 452 bytes.
		int sentAmount = data.length/1024 + (data.length %1024>0?1:0);
		boolean ok = false;
		
		for(int k=0; k<sentAmount; k++)
		{
			boolean isLast = k==sentAmount-1;
			if(isLast)
			{
				int expectedCount = data.length%1024==0?1024:data.length%1024;
				fpUnescapedData = new byte[expectedCount];
			}
			else
				fpUnescapedData = new byte[1024];
			
			System.arraycopy(data, k*1024, fpUnescapedData, 0, fpUnescapedData.length);
			
			// Uses 'a' for a single chunk, 'A' for the first, '!' for the last and 1 for any
			// middle chunk.
			control = (byte)((sentAmount==1)?'a':(k==0?'A':(k==sentAmount-1?'!':1)));
			
			// The payload is the sequence byte, the chunk and two LRC bytes. The LRC covers only
			// the chunk, and the whole payload is escaped before the start, control, escape and
			// end bytes are added.
			fpData = new byte[fpUnescapedData.length+3];
			fpData[0] = sequence;		
			
			System.arraycopy(fpUnescapedData, 0, fpData, 1, fpUnescapedData.length);
			
			byte[] lrc = FrameCodec.computeLrc(fpUnescapedData, 0, fpUnescapedData.length);
			
			fpData[fpData.length-2] = lrc[0];
			fpData[fpData.length-1] = lrc[1];
			
		    fpEscapedData = FrameCodec.escape(fpData);
			
			frame = new byte[fpEscapedData.length+2+2];
			frame[0] = packetStart;
			frame[1] = control;
			
			System.arraycopy(fpEscapedData, 0, frame, 2, fpEscapedData.length);
			
			frame[frame.length-2] = escape;
			frame[frame.length-1] = packetEnd;
			
			Integer uid = CommandHandler.FINGERPRINT;
			acknowledgment = connection.transmit(frame, new StatusFrameReader(), uid);
			
			ok = false;

			if(acknowledgment.length>=3)
			{
				byte[] unesc = FrameCodec.unescape(acknowledgment, 2, acknowledgment.length-2);
				
				// The reply must begin with packetStart, have 226 as its second byte, and its
				// first unescaped byte from offset 2 must equal the sequence.
				if(acknowledgment[0]==packetStart && acknowledgment[1]==(byte)226 && sequence==unesc[0])
					ok = true;
			}
			
			if(!ok)
			{
				AppUtils.logError("EvoluteFPModule.sendFPCommand()--->>>>>--ACK verification failure--<<<<<--");
				throw new DeviceException(DeviceException.ERR_FINGERPRINT_COMMAND, "ACK verification failure");
			}
			
			// The counter runs 1 to 254 and then wraps: from 254, 254 + 1 = 255 becomes 0.
			sequence = (byte)(((sequence & 0xFF) + 1)==255? 0 : (sequence & 0xFF) + 1);
		}
		
		FpDataReader reader = new FpDataReader(null, 5);
		connection.setMode(CommandHandler.FINGERPRINT);
		((ModularDevice) connection).connection.read(reader);
	}
}
