/*
 * Lists saved customer registrations, each showing the mobile number, address, title with first
 * name, registration date and a circular photo decoded from Base64. The context captured when
 * holders are created is reused for Glide loads here and by CustomerPhotoClickListener. Each bind
 * attaches that listener to the photo so a tap enlarges it in a dialog. The customers list is
 * filled from outside and is read by index both here and in the click listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.CustomerProfile;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;
import app.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SavedRegistrationAdapter extends RecyclerView.Adapter {
public List<CustomerProfile> customers = new ArrayList<>();
public Context context;

@Override
public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    SavedRegistrationViewHolder savedViewHolder = (SavedRegistrationViewHolder) holder;
    savedViewHolder.mobileText.setText(customers.get(position).getMobileNumber());
    savedViewHolder.locationText.setText(customers.get(position).getAddress());
    // Title and first name are joined with one space, so "Dr" and "Sam" show as "Dr Sam".
    savedViewHolder.nameText.setText(String.format("%s %s", customers.get(position).getTitle(), customers.get(position).getFirstName()));

    // Only the date is shown, in day-month-year order.
    savedViewHolder.timeText.setText(AppUtils.formatTimestamp(customers.get(position).getTransactionTime(), "dd-MM-yyyy"));

    // The photo is stored as Base64 text and decoded to bytes on every bind. The placeholder shows
    // until Glide finishes loading.
    Glide.with(context).load(Base64.decode(customers.get(position).getCustomerPhoto(), Base64.DEFAULT))
            .placeholder(R.drawable.picture)
            .into(savedViewHolder.photoView);
    
    // Passes the bind-time position, and the listener reads the photo from the list again on tap.
    savedViewHolder.photoView.setOnClickListener(new CustomerPhotoClickListener(this, savedViewHolder, position));
}

public class SavedRegistrationViewHolder extends RecyclerView.ViewHolder {
    public TextView mobileText, locationText, nameText, timeText;
    public CircleImageView photoView;

    public SavedRegistrationViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
        mobileText = itemView.findViewById(R.id.tv_mobile);
        timeText = itemView.findViewById(R.id.tv_time);
        locationText = itemView.findViewById(R.id.tv_location);
        photoView = itemView.findViewById(R.id.iv_customer_img);
    }
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Kept for the Glide loads in binding and for the photo dialog built by
    // CustomerPhotoClickListener.
    context = parent.getContext();
    return new SavedRegistrationViewHolder(View.inflate(context, R.layout.adapter_saved_registration_list, null));
}

@Override
public int getItemCount() {
    return customers.size();
}
}
