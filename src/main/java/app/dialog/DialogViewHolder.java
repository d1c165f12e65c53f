/*
 * Contract DialogPlus uses to build content. setBackgroundColor runs in DialogBuilder.build,
 * createView once in the constructor, followed by addHeader, addFooter and getContentView, and
 * setOnKeyListener at show time.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Controls what the dialog shows as its content.
 */
public interface DialogViewHolder {
    /**
     * parent is used for resources and layout params; DialogPlus adds the returned root itself.
     */
    View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * The inner view that receives the dialog's padding.
     */
    View getContentView();

    void addHeader(View headerView);

    /**
     * Takes a color resource id; both holders treat 0 as white.
     */
    void setBackgroundColor(int backgroundColor);

    void addFooter(View footerView);

    void setOnKeyListener(View.OnKeyListener keyListener);
}
