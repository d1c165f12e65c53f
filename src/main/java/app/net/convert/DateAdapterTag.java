package app.net.convert;

/**
 * Marker type taken by the date adapter constructors.
 */
public class DateAdapterTag {
}
