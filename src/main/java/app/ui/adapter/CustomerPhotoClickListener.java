/*
 * Opens a larger view of a customer's stored photo when the row thumbnail is tapped.
 * SavedRegistrationAdapter creates one listener for each bound row and gives it that row's
 * position. On click, the listener reads the Base64 photo string from the adapter's customer list
 * at that position, decodes it and loads the bytes with Glide into a dialog with no title bar. If
 * the adapter has no context yet, nothing is shown.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.allanor.merchant.R;
import com.bumptech.glide.Glide;

public class CustomerPhotoClickListener implements View.OnClickListener {
public final SavedRegistrationAdapter adapter;
public final SavedRegistrationAdapter.SavedRegistrationViewHolder holder;
public final int position;

@Override
public void onClick(View view) {
    // The position is fixed when the row is bound, so this reads whichever customer is at that
    // index when the tap happens.
    String customerPhoto = this.adapter.customers.get(this.position).getCustomerPhoto();
    // This is integer division of the encoded text's byte count, so 4,500 bytes prints as 4. It
    // measures the Base64 string, not the decoded image.
    long size = customerPhoto.getBytes().length / 1000;
    System.out.println("Image size = " + size + " kb");

    // show the customer photo in a dialog without title bar
    if (this.adapter.context != null) {
        Dialog dialog = new Dialog(this.adapter.context);
        if (dialog.getWindow() != null) {
            // The no-title feature must be requested before setContentView below.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View dialogView = View.inflate(this.adapter.context, R.layout.activity_view_image_dilaog, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.iv_image);
        dialog.setContentView(dialogView);
        // This uses the same Base64 decode as the list thumbnail. The placeholder shows until
        // Glide finishes loading.
        Glide.with(this.adapter.context).load(Base64.decode(customerPhoto, Base64.DEFAULT)).placeholder(R.drawable.picture).into(imageView);
        dialog.show();
    }
}

public CustomerPhotoClickListener(SavedRegistrationAdapter adapter, SavedRegistrationAdapter.SavedRegistrationViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
}
}
