/*
 * Base for a modular device that talks over one connection and switches between modules by mode.
 * setMode opens the connection if needed and sends the module's mode command only when the target
 * differs from the current mode. transmit relies on setMode around each write and read. Handlers
 * for each mode live in the shared handlers map.
 */
package app.device2;

import app.device.connection.Connection;
import app.device.reader.ResponseReader;
import device.listener.CommandHandler;
import device.listener.StatusListener;
import app.device.module.ModularDevice;
import lombok.SneakyThrows;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"ResultOfMethodCallIgnored", "unchecked"})
public abstract class Device {
    public Connection connection;
    // Starts at -1, so a first request for any mode other than -1 is treated as a switch.
    public Integer mode = -1;
    public ConcurrentHashMap<Integer, Object> handlers = new ConcurrentHashMap<Integer, Object>();

    public abstract boolean start(StatusListener listener, int msgID);

    public abstract void connect();

    @SneakyThrows
    public final void setMode(Integer mode) {
        if (connection == null) {
            throw new DeviceException(DeviceException.ERR_NOT_INITIALIZED);
        }
        if (!connection.isOpen()) connect();

        if (this.mode == mode)
            return;
        // No mode command is sent when switching between printer and magstripe, which share the
        // same mode bytes
        boolean setNecessary = !((this.mode == CommandHandler.PRINTER || mode == CommandHandler.PRINTER) &&
                (this.mode == CommandHandler.MAGSTRIPE || mode == CommandHandler.MAGSTRIPE));
        if (setNecessary) {
            // getHandler throws DeviceException for a mode with no registered handler; a handler
            // whose command bytes are null skips the write and read, but the mode is still
            // recorded.
            byte[] commandBytes = ((ModularDevice) this).getHandler(mode).getCommandBytes();
            if (commandBytes != null) {
                ((ModularDevice) this).connection.write(commandBytes);
                ((ModularDevice) this).connection.read(null);
            }
            // Only entering fingerprint mode pauses, for one second, so the module can settle. An
            // interrupt just shortens the wait.
            if (mode == CommandHandler.FINGERPRINT) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            // Stored only when a command was needed, so a printer-magstripe switch leaves the
            // previous mode in place.
            this.mode = mode;
        }
    }

    public byte[] transmit(byte[] command, ResponseReader reader, Integer mode) {
        this.setMode(mode);
        ((ModularDevice) this).connection.write(command);
        // The mode is checked again after the write and before the read, so the response is read
        // in the requested mode.
        this.setMode(mode);
        return ((ModularDevice) this).connection.read(reader);
    }

    @SneakyThrows
    public CommandHandler getHandler(Integer mode) {
        // Lookup is by mode; a missing entry becomes ERR_MODULE_UNSUPPORTED.
        CommandHandler handler = (CommandHandler) handlers.get(mode);
        if (handler == null) {
            throw new DeviceException(DeviceException.ERR_MODULE_UNSUPPORTED);
        }
        return handler;
    }
}
