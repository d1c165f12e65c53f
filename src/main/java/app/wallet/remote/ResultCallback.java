/*
 * Receives request outcomes: a Status with a message, model or exception, or a prompt to update
 * the application from a redirect URL.
 */
package app.wallet.remote;

public interface ResultCallback {

    void onActionResult(final Status status, String message);

    void onActionResult(final Status status, Object model);

    void onActionResult(final Status status, Exception exception);


    void updateApplication(final String redirectUrl,String message);



    enum Status {
        SUCCESS, FAILED, EXCEPTION
    }
}
