package app.device.config;

/**
 * Holds a named set of connection settings.
 */

public class ConnectionParams
{
	public int mode;
	public String label;
	public int width;
	public int height;
	public int intensity;
	public int density;
	
	/**
	 * Uses width 144, and 0 for height, intensity and density.
	 */
	public ConnectionParams(String label, int mode)
	{
		this(label, mode, 144, 0, 0, 0);
	}
	
	public ConnectionParams(String label, int mode, int width,
			int height, int intensity, int density)
	{
		super();
		this.label = label;
		this.mode = mode;
		this.width = width;
		this.height = height;
		this.intensity = intensity;
		this.density = density;
	}
}
