/*
 * Adds the steps DelayedConnection.open calls, in order: powerUp, prepare, start.
 */
package app.device.connection;

import app.device2.DeviceException;

public interface ExtendedConnection extends Connection
{
	public void powerUp();
	
	public void prepare();
	
	public void start() throws DeviceException;
}
