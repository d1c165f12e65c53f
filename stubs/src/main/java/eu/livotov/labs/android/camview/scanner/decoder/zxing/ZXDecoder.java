/*
 * Stand-in for the camview library (ZXDecoder), which is not served to this build. Decodes the
 * centre part of an NV21 frame (scanAreaPercent of each side) with zxing.
 */
package eu.livotov.labs.android.camview.scanner.decoder.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import eu.livotov.labs.android.camview.scanner.decoder.IDecoder;

public class ZXDecoder implements IDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();
    private double scanAreaPercent = 0.7;

    public void setScanAreaPercent(double scanAreaPercent) {
        this.scanAreaPercent = Math.max(0.1, Math.min(1.0, scanAreaPercent));
    }

    @Override
    public String decode(byte[] image, int width, int height) {
        int areaWidth = (int) (width * scanAreaPercent);
        int areaHeight = (int) (height * scanAreaPercent);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image, width, height,
                (width - areaWidth) / 2, (height - areaHeight) / 2, areaWidth, areaHeight, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
