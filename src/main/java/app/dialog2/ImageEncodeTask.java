package app.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * Raw Callable. call() yields the Base64 string, or null when the temp file cannot be created.
 */
public final class ImageEncodeTask implements Callable {

    // Decodes an image stream, downsamples it to the
    // requested size, rotates it per its EXIF orientation
    // and returns it as a Base64 encoded JPEG.

    public final InputStream stream;

    public final Context    context;
    public final int        width;
    public final int        height;

    public ImageEncodeTask(InputStream stream, Context context, int width, int height) {
        this.stream     = stream;
        this.context    = context;
        this.width      = width;
        this.height     = height;
    }

    @Override
    public Object call() throws IOException {

        // The image bytes are copied as they are into a file, so it can be decoded again with
        // bounds and a sample size and its EXIF orientation can be read.

        File file = new File(context.getCacheDir(), "mTemp");
        String encodedString = null;

        try {
            // Removes any earlier temp file so that createNewFile can succeed.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (file.createNewFile()) {

            // Copy the original bytes; re-encoding would drop the EXIF data.
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bitmapStream.write(buffer, 0, count);
            }

            byte[] fileBytes = bitmapStream.toByteArray();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(fileBytes);

            // Compress image to fit the calculated dimensions.

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

            int scaleFactor = 1;
            int reqWidth    = width;
            int reqHeight   = height;
            int h           = opts.outHeight;
            int w           = opts.outWidth;

            // inSampleSize is a power of two, kept while both halves still reach the target.
            // 4000x3000 with 1000x750 gives halves 2000x1500, factor 1 to 2 to 4, and output
            // 1000x750.
            if (h > reqHeight || w > reqWidth) {

                int hh = h / 2;
                int hw = w / 2;

                while ((hh / scaleFactor) >= reqHeight && (hw / scaleFactor) >= reqWidth) {
                    scaleFactor *= 2;
                }
            }

            // Prepare for generating bitmap
            opts.inSampleSize       = scaleFactor;
            opts.inJustDecodeBounds = false;

            // Generate bitmap with output dimensions
            Bitmap scaledBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

            // Handle image orientation

            ExifInterface ei = new ExifInterface(file.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix  matrix = new Matrix();
            Bitmap  rotatedBitmap = null;

            // Only the 90, 180 and 270 rotations apply. Every other orientation leaves an identity
            // matrix.
            switch(orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            }

            // Rotate bitmap
            rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

            // Convert bitmap to byte array
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 40 keeps the encoded string small.
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);

            byte[] b = baos.toByteArray();

            // The stream stays open until the final bytes exist. The temp file is then removed
            // before encoding.
            fos.flush();
            fos.close();

            file.delete();
            encodedString = Base64.encodeToString(b, Base64.DEFAULT);

            return encodedString;
        }

        return null;
    }


}
