/*
 * Builds one keypad key from XML attributes. It reads a label and an icon, inflates the key layout
 * into itself, and shows either the label or, when an icon is given and the image view exists, the
 * icon with the label hidden.
 */
package com.allanor.merchant.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.listners.KeyboardButtonClickedListener;

public class KeyboardButtonView extends RelativeLayout
{

    public KeyboardButtonClickedListener rippleAnimationEndListener;
    public Context context;

    public KeyboardButtonView (Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;
        
        // Without attributes, or in the layout editor, nothing is inflated and the key has no
        // child views.
        if (null == attributeSet || isInEditMode()) {
            return;
        }

        TypedArray attributes = this.context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.KeyboardButtonView,
                0, 0);

        // Indices follow R.styleable.KeyboardButtonView: 2 is the label, 0 the icon.
        final String text = attributes.getString(2);
        final Drawable drawable = attributes.getDrawable(0);
        // Both values are read before recycling, because a TypedArray must not be used after
        // recycle.
        attributes.recycle();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout and returns this, which is why the
        // cast to KeyboardButtonView holds.
        KeyboardButtonView rootView = (KeyboardButtonView)inflater.inflate(R.layout.view_keyboard_button, this);

        if (null != text) {
            TextView textView = (TextView)rootView.findViewById(R.id.keyboard_button_textview);
            if (null != textView) {
                textView.setText(text);
            }
        }
        
        // The icon takes priority: a key given both a label and an icon shows only the image.
        if ( null != drawable) {
             MiTintChangeImageView imageview = (MiTintChangeImageView)rootView.findViewById(R.id.keyboard_button_imageview);
             if (null != imageview) {
                 TextView textView = (TextView)rootView.findViewById(R.id.keyboard_button_textview);
                 textView.setVisibility(View.GONE);
                 imageview.setImageDrawable(drawable);
                 imageview.setVisibility(View.VISIBLE);
             }
             
        }
    }
    
    /**
     * Only stores the listener; KeyboardView passes its own listener here for every key.
     */
    public void setOnRippleAnimationEndListener (KeyboardButtonClickedListener listener) {
        this.rippleAnimationEndListener = listener;
    }

}
