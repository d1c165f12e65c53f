/*
 * Wraps a caller-supplied view as dialog content. createView inflates a frame with header, content
 * and footer containers, moves the custom view into it, and applies the background color and a key
 * relay. DialogPlus calls createView once, then addHeader and addFooter, which fill containers
 * found during createView, and later setOnKeyListener from show.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allanor.merchant.R;

public class CustomViewHolder implements DialogViewHolder {
    public View customView;
    public ViewGroup headerContainer;

    public ViewGroup footerContainer;

    /**
     * A color resource id, not an ARGB value; it is resolved through getColor, and 0 falls back to
     * white.
     */
    public int backgroundColor;

    public View.OnKeyListener keyListener;

    @Override
    public View getContentView() {
        return customView;
    }

    @Override
    public void addHeader(View headerView) {
        if (headerView == null) return;
        // headerContainer is only assigned in createView, so this must run after it.
        headerContainer.addView(headerView);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void addFooter(View footerView) {
        if (footerView == null) return;
        footerContainer.addView(footerView);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public CustomViewHolder(View customView) {
        this.customView = customView;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.dialog_view, parent, false);
        ViewGroup viewContainer = (ViewGroup) rootView.findViewById(R.id.view_container);

        if (backgroundColor == 0) {
            backgroundColor = android.R.color.white;
        }
        viewContainer.setBackgroundColor(
                parent.getResources().getColor(backgroundColor));
        // The relay reads keyListener at event time, so setOnKeyListener may be called after
        // createView; a key event arriving before it is set throws.
        viewContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyListener == null) {
                    throw new NullPointerException("keyListener should not be null");
                }

                return keyListener.onKey(v, keyCode, event);
            }
        });

        // A view can have only one parent, so the custom view is detached from any previous one
        // before being added here.
        ViewGroup customParent = (ViewGroup) customView.getParent();
        if (customParent != null) {
            customParent.removeView(customView);
        }
        viewContainer.addView(customView);
        // Assigned here, which is why addHeader and addFooter only work after createView.
        headerContainer = (ViewGroup) rootView.findViewById(R.id.header_container);
        footerContainer = (ViewGroup) rootView.findViewById(R.id.footer_container);
        return rootView;
    }
}
