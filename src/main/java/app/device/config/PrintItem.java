package app.device.config;

/**
 * One item of a printed receipt. The mode says what it is (PrinterModule.requestBatch): 0 text,
 * 1 logo, 2 barcode, 3 and 4 stored logo, 5 image. A logo's label names it; only "EAGLE_LOGO"
 * prints anything. What width, height, intensity and density mean depends on the mode.
 */

public class PrintItem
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
	public PrintItem(String label, int mode)
	{
		this(label, mode, 144, 0, 0, 0);
	}
	
	public PrintItem(String label, int mode, int width,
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
