/*
 * Turns picked document photos into Base64 JPEG text on the UpdateKycModel held by the
 * application. The sparse array is keyed by the image view id each photo came from. call scales,
 * compresses and encodes each non-null bitmap, writes the text to the model field that matches the
 * key, and returns the same model instance. That model must already be stored in the application
 * before call runs.
 */
package app.kyc.complete;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import com.allanor.merchant.EotWalletApplication;
import com.allanor.merchant.R;
import com.allanor.merchant.model.BaseModel;
import com.allanor.merchant.model.UpdateKycModel;
import com.allanor.merchant.ui.kyc.CompleteKycActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

public class PhotoEncodingTask implements Callable<BaseModel> {
    public final SparseArray<Bitmap> photos;

    public PhotoEncodingTask(CompleteKycActivity activity, SparseArray<Bitmap> photos) {
        this.photos = photos;
    }

    @Override
    public BaseModel call() throws Exception {
        UpdateKycModel updateKycModel = EotWalletApplication.getTransactionModel();

        for (int i = 0; i < photos.size(); ++i) {

            Integer key = photos.keyAt(i);
            Bitmap bitmap = photos.valueAt(i);

            // Null entries are skipped, so the matching model field keeps whatever it held before.
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is scaled to exactly 480 by 640 whatever its shape. A 1200 by 1600
                // photo shrinks evenly, while a 1600 by 1200 one is stretched. The false argument
                // turns off filtering.
                Bitmap bmpscale = Bitmap.createScaledBitmap(bitmap, 480, 640, false);
                bmpscale.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                byte[] b = baos.toByteArray();

                // Base64.DEFAULT breaks the output text into lines.
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

                // Keys other than these four view ids are encoded but stored nowhere.
                if (key.equals(R.id.iv_profile_id))
                    updateKycModel.setCustomerPhoto(encodedImage);
                else if (key.equals(R.id.iv_id))
                    updateKycModel.setIdProof(encodedImage);
                else if (key.equals(R.id.iv_signature_id))
                    updateKycModel.setSignaturePhoto(encodedImage);
                else if (key.equals(R.id.iv_address_id))
                    updateKycModel.setAddressProof(encodedImage);
            }
        }
        return updateKycModel;
    }

}
