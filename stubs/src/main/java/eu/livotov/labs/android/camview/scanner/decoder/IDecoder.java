/*
 * Stand-in for the camview library (scanner decoder interface), which is not served to this build.
 */
package eu.livotov.labs.android.camview.scanner.decoder;

public interface IDecoder {

    /** Decodes one NV21 preview frame; returns the text found, or null. */
    String decode(byte[] image, int width, int height);
}
