package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.merchant.R;

import java.util.HashMap;
import java.util.List;

/**
 * This class lists the name of each device, its MAC address and its class.
 */
public class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Must be set before the adapter is attached. Each map needs "name", "address" and "class"
     * entries, since binding calls toString on all three.
     */
    public List<HashMap<String,Object>> devices;
    public DeviceClickListener listener;
    /**
     * Compared with each row's address to pick the state label. It starts empty.
     */
    public String connectedAddress = "";



    /**
     * Constructor.
     * @param listener is a Listener used to give callbacks when this item is clicked.
     */
    public DeviceListAdapter(DeviceClickListener listener) {
        this.listener = listener;

    }


    /**
     * This interface is needed to implement a callback when items of this list are clicked.
     */
    public interface DeviceClickListener {
        void onItemClick(String mac_address);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, so full width and wrapped
        // height are set explicitly.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(parent.getContext(), R.layout.adapter_device_list, null);
        view.setLayoutParams(lp);
        DeviceViewHolder vh = new DeviceViewHolder(view, listener);
        return vh;


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder hldr = (DeviceViewHolder) holder;
        hldr.nameView.setText(devices.get(position).get("name").toString());
        hldr.addressView.setText(devices.get(position).get("address").toString());
        hldr.extraView.setText(devices.get(position).get("class").toString());
        // equals runs against the raw map value, so only an equal String address counts as
        // connected.
        boolean isSelected = connectedAddress.equals(devices.get(position).get("address"));
        hldr.stateView.setText(isSelected?"Connected":"Not Connected");


    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public TextView extraView;
        public TextView stateView;

        public DeviceViewHolder(@NonNull View itemView, final DeviceClickListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_bt_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_bt_address);
            extraView = (TextView) itemView.findViewById(R.id.tv_bt_extra);
            stateView = (TextView) itemView.findViewById(R.id.tv_bt_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the clicked row's "address" entry, looked up by the
                    // holder's current adapter position.
                    listener.onItemClick(devices.get(getAdapterPosition()).get("address").toString());
                }
            });
        }
    }
}
