/*
 * Shows the address strings of a LocateUs response in a ListView, one row per address. Recycled
 * rows are reused through a LocationViewHolder kept in each view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.model.LocateUs;

import java.util.List;

public class LocationListAdapter  extends BaseAdapter {

    public List<String> addresses;

    public LocationListAdapter(Context context, LocateUs locationListResponse){

        // The list is read once, here. Rows follow whatever this list holds, and getAddress must
        // not return null, or getCount throws.
        addresses = locationListResponse.getAddress();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocationViewHolder holder;

        if(convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_listview_row_locations, parent, false);

            TextView txtLocationDetails = (TextView) convertView.findViewById(R.id.location_details);

            holder = new LocationViewHolder(txtLocationDetails);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        String address = addresses.get(position);
        holder.text.setText(address);
        return convertView;
    }





    public class LocationViewHolder {
        public TextView text;

        public LocationViewHolder(TextView text) {

            this.text = text;
        }
    }
}
