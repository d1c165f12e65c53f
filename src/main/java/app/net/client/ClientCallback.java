package app.net.client;

/**
 * Callback handed to the request executor.
 */
public interface ClientCallback {
}
