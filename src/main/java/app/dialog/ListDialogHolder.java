/*
 * Supplies a ListView as dialog content: createView inflates a list layout, colors it, and routes
 * item clicks and key events back through this object. Headers and footers become list rows, so
 * they scroll with the items. The key listener is stored and consulted on each event, which lets
 * DialogPlus.show set it after creation.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allanor.merchant.R;

/**
 * This holder will show a list in the dialog.
 */
public class ListDialogHolder implements DialogViewHolder, AdapterView.OnItemClickListener {

    /**
     * Null until createView; addHeader, addFooter and getContentView rely on it.
     */
    public ListView listView;

    public DialogMarker dialog;

    public View.OnKeyListener keyListener;


    /**
     * Color resource id; 0 is replaced with white when the view is created.
     */
    public int backgroundColor;

    @Override
    public View getContentView() {
        return listView;
    }

    @Override
    public void addHeader(View headerView) {
        if (headerView == null) return;
        // Added as a row above the adapter items, scrolling with them.
        listView.addHeaderView(headerView);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void addFooter(View footerView) {
        if (footerView == null) return;
        listView.addFooterView(footerView);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.dialog_list, parent, false);
        listView = (ListView) rootView.findViewById(R.id.list);

        if (backgroundColor == 0) {
            backgroundColor = android.R.color.white;
        }
        listView.setBackgroundColor(parent.getResources().getColor(backgroundColor));

        // This object receives item clicks.
        listView.setOnItemClickListener(this);
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events need setOnKeyListener to have run first; DialogPlus.show does so.
                if (keyListener == null) {
                    throw new NullPointerException("keyListener should not be null");
                }

                return keyListener.onKey(v, keyCode, event);
            }
        });
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog == null) {
            return;
        }
        parent.getItemAtPosition(position);
    }
}
