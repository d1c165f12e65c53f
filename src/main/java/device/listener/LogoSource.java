package device.listener;

/**
 * Supplies the stored logo rows to the printer (EagleLogo); requestBatch refuses logo items
 * without one.
 */
public interface LogoSource {
}
