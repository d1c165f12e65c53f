/*
 * Lists the strings in labels as card rows, using the position as both the item id and the
 * callback id. Row clicks go to itemSelector after a one-second debounce.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.listners.BaseListItemSelector;

public class CardListAdapter extends BaseAdapter {

public Context context;
public String labels[];
public BaseListItemSelector itemSelector;
/**
 * Holds the time of the last accepted click in elapsedRealtime milliseconds. It is shared by all
 * rows, so a click on any row within 1000 ms of the previous accepted click on any row is dropped.
 */
public long lastClickTime = 0;


public CardListAdapter(Context context, String labels[]){
        this.context=context;
        this.labels=labels;
        }

@Override
public int getCount() {
  return labels.length;
  }

@Override
public Object getItem(int position) {
  return labels[position];
  }

@Override
public long getItemId(int position) {
  return position;
  }

@Override
public View getView(final int position, View convertView, ViewGroup parent) {


      CardViewHolder holder;
      if(convertView == null) {
          convertView = LayoutInflater.from(context).inflate(R.layout.custom_listview_row, null);
          CardView root = (CardView) convertView.findViewById(R.id.ly_root);
          TextView text = (TextView) convertView.findViewById(R.id.text);
          holder = new CardViewHolder(root, text, null);
          convertView.setTag(holder);
      } else {
          holder = (CardViewHolder) convertView.getTag();
      }

      // The listener is set again on each bind so that a recycled row reports its current
      // position. itemSelector must be assigned before any row is clicked.
      holder.root.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Example: an accepted click at 5000 ms sets lastClickTime to 5000. A click at 5600
              // returns here, and one at 6000 goes through.
              if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                  return;
              }
              lastClickTime = SystemClock.elapsedRealtime();

              itemSelector.onItemClick((AdapterView<?>) holder.root.getParent(), holder.root, position, position);
          }
      });

      holder.text.setText(labels[position]);
      return convertView;
  }

public class CardViewHolder {
  public CardView root;
  public TextView text;

  public CardViewHolder(CardView root, TextView text, ImageView icon) {
      this.root = root;
      this.text = text;
  }
}
}
