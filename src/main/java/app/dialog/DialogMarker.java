package app.dialog;

/**
 * Marker interface for holders that carry a dialog.
 */
public interface DialogMarker {
}
