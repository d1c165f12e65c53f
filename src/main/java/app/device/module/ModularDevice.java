package app.device.module;

import app.device.connection.Connection;
import app.device.connection.DelayedConnection;
import app.device.connection.ExtendedConnection;
import device.listener.BasicListener;
import device.listener.BatchListener;
import device.listener.CommandHandler;
import device.listener.EventListener;
import device.listener.ProgressListener;
import device.listener.StatusListener;
import app.device.reader.FixedLengthReader;
import app.device2.Device;
import app.device2.DeviceException;
import pinpad.security.session.MutualAuthSession;
import util.codec.HexCodec;

/**
 * Implementation of device for Evolute machine. Should be able to connect and start up
 * magstripe/ fingerprint reader, printer.
 * 
 *
 */
public class ModularDevice extends Device {

	public static ModularDevice instance;

	/**
	 * Once set, later connects skip the module query and only reopen and set mode 5.
	 */
	public boolean opened = false;
	public boolean initialized = false;
	public boolean pinPadBaudRateRaised = false;
	// rate the pin pad is switched to by start (releaseDevice puts it back to 9600)
	public int baudRate = 115200;

	// Set to true once the matching module has been initialised
	public boolean serialDone = false;
	public boolean printerDone = false;
	public boolean fingerprintDone = false;
	public boolean contactlessDone = false;
	public boolean contactReader1Done = false;
	public boolean contactReader2Done = false;

	/**
	 * Opens the connection. Only the first call that gets past the query registers the modules.
	 */
	public void connect() {
		if (connection.isOpen()) {
			return;
		}

		connection.open();
		
		if (opened) {
			connection.setMode(5);
			return;
		}

		// This command goes out first, then a 100 ms pause comes before the module query.
		byte[] command = HexCodec.fromHex("8AC992045F");
		connection.write(command);
		System.out.println("EvoluteDevice.openConnection(): After switching to defualt printer mode");
		try {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.out.println("EvoluteDevice.openConnection(): Before setting modules");
			
			byte[] request = HexCodec.fromHex("8ACD9504");
			// Six-byte reply; byte 4 is the module bitmask passed to setModules.
			byte[] response = connection.transceive(request, new FixedLengthReader(6));
			byte mods = response[4];
			
			setModules(mods);
		} catch (DeviceException e) {
			// A failed query aborts the connection. Only a timeout is rethrown, as an
			// invalid-session error. Other errors are rethrown as they are, so opened stays false
			// and the query is repeated on the next connect.
			connection.abort();

			if(e.errorCode == DeviceException.ERR_DEVICE_TIMEOUT)
				throw new DeviceException(DeviceException.ERR_INVALID_SESSION);
			throw e;
		}
		
		opened = true;
	}

	/**
	 * Runs once per instance. It connects, sends each present module its command in a fixed order,
	 * then sets the requested mode. Status codes 1 to 14 report progress, and the listener may be
	 * null.
	 */
	public boolean start(StatusListener listener, int mode) {
		if (initialized) {
			return true;
		}

		connect();

		// The pin pad behind the serial port is switched to baudRate first; pinPadBaudRateRaised
		// tells releaseDevice to put it back to 9600.
		if (handlers.containsKey(CommandHandler.SERIAL) && !pinPadBaudRateRaised) {
			if (listener != null) {
				listener.notifyStatus(1);
			}
			((ProgressListener) getHandler(CommandHandler.SERIAL)).setBaudrate(baudRate);
			pinPadBaudRateRaised = true;
			if (listener != null) {
				listener.notifyStatus(2);
			}
		}

		// The done flags keep a module from being commanded twice if a later step throws and start
		// is called again.
		if (handlers.containsKey(CommandHandler.CONTACT_READER_1) && !contactReader1Done) {
			EventListener sender = (EventListener) getHandler(CommandHandler.CONTACT_READER_1);
			if (listener != null) {
				listener.notifyStatus(3);
			}
			sender.start(mode);
			contactReader1Done = true;
			if (listener != null) {
				listener.notifyStatus(4);
			}
		}

		if (handlers.containsKey(CommandHandler.CONTACT_READER_2) && !contactReader2Done) {
			EventListener sender = (EventListener) getHandler(CommandHandler.CONTACT_READER_2);
			if (listener != null) {
				listener.notifyStatus(5);
			}
			sender.start(mode);
			contactReader2Done = true;
			if (listener != null) {
				listener.notifyStatus(6);
			}
		}

		if (handlers.containsKey(CommandHandler.CONTACTLESS) && !contactlessDone) {
			EventListener sender = (EventListener) getHandler(CommandHandler.CONTACTLESS);
			if (listener != null) {
				listener.notifyStatus(7);
			}
			sender.start(mode);
			contactlessDone = true;
			if (listener != null) {
				listener.notifyStatus(8);
			}
		}

		if (handlers.containsKey(CommandHandler.FINGERPRINT) && !fingerprintDone) {
			BasicListener sender = (BasicListener) getHandler(CommandHandler.FINGERPRINT);
			if (listener != null) {
				listener.notifyStatus(9);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sender.start(mode);
			fingerprintDone = true;
			if (listener != null) {
				listener.notifyStatus(10);
			}
		}

		if (handlers.containsKey(CommandHandler.PRINTER) && !printerDone) {
			BatchListener sender = (BatchListener) getHandler(CommandHandler.PRINTER);
			if (listener != null) {
				listener.notifyStatus(11);
			}
			sender.start(mode);
			printerDone = true;
			if (listener != null) {
				listener.notifyStatus(12);
			}
		}

		// Aborts, pauses 100 ms, reopens if needed, then switches to the requested mode.
		connection.abort();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (listener != null) {
			listener.notifyStatus(13);
		}

		if (!connection.isOpen()) {
			connection.open();
		}
		connection.setMode(mode);

		if (listener != null) {
			listener.notifyStatus(14);
		}
		initialized = true;
		return true;
	}

	/**
	 * An ExtendedConnection is wrapped in DelayedConnection so that opening and mode changes get
	 * its power-up steps and pauses. Any other connection is used as given. The default mode is
	 * PRINTER.
	 */
	public ModularDevice(Connection connection) {
		super();
		mode = CommandHandler.PRINTER;
		if(connection instanceof ExtendedConnection)
		{
			this.connection = new DelayedConnection((ExtendedConnection)connection);
		}
		else this.connection = connection;
	}

	/**
	 * Reads the byte supplied by the device to determine which modules and
	 * subcomponents are available.
	 * 
	 * @param mods
	 *            - byte from reply indicating the available modules.
	 */
	public final void setModules(byte mods) {

		StringBuffer message = new StringBuffer("Device Modules: ");
		
		// Creates the printer instance
		handlers.put(CommandHandler.PRINTER, new PrinterModule(this));
		
		// Adding a negative byte sign-extends, and masking with 0xff brings it back to 0..255. For
		// example, mods -127 gives 0x81: FP reader and serial port.
		int moduleInt = 0x00000000 + mods;
		moduleInt &= 0xff;

		// Creates Fingerprint module
		if ((moduleInt & 0x01) > 0) {
			message.append("FP Reader");
			handlers.put(CommandHandler.FINGERPRINT,  new FingerprintModule(this));
		}

		// Creates Contact Reader 1 module
		if ((moduleInt & 0x02) > 0) {
			message.append(", Contact Reader 1");
			handlers.put(CommandHandler.CONTACT_READER_1, new ContactReaderModule(this, true));
		}

		// Creates Contact Reader 2 module
		if ((moduleInt & 0x04) > 0) {
			message.append(", Contact Reader 2");
			handlers.put(CommandHandler.CONTACT_READER_2, new ContactReaderModule(this, false));
		}

		// GPS and barcode bits are only logged; no handler is created for them.
		if ((moduleInt & 0x08) > 0) {
			message.append(", GPS");
		}

		// Creates Contactless Reader module
		if ((moduleInt & 0x10) > 0) {
			message.append(", Contactless Reader");
			handlers.put(CommandHandler.CONTACTLESS, new ContactlessModule(this));
		}

		if ((moduleInt & 0x20) > 0) {
			message.append(", Barcode Reader");
		}

		// Creates Magstripe Reader module
		if ((moduleInt & 0x40) > 0) {
			message.append(", Magstripe Reader");
			handlers.put(CommandHandler.MAGSTRIPE, new MagstripeModule(this));
		}

		// Creates the module for the serial port
		if ((moduleInt & 0x80) > 0) {
			message.append(", Serial Port");
			handlers.put(CommandHandler.SERIAL, new MutualAuthSession(this));
		}
		System.out.println("EvoluteDevice.setModules(): After setting the modules: " + HexCodec.toHex(new byte[] {mods}));
	}

}
