/*
 * Image view whose tint follows its view state, using a color state list read from XML.
 */
package com.allanor.merchant.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.allanor.merchant.R;

/**
 * ImageView subclass that can change tint color based on the view state
 */
public class MiTintChangeImageView extends AppCompatImageView {

    public ColorStateList tintColors;

    public MiTintChangeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiTintChangeImageView, 0, 0);
        // Index 0 of the styleable; the value is null when the attribute is absent, and then the
        // tint never changes.
        tintColors = a.getColorStateList(0);
        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Retints only for a stateful list; a state with no matching color falls back to color 0.
        if (tintColors != null && tintColors.isStateful()) {
            setColorFilter(tintColors.getColorForState(getDrawableState(), 0));
        }
    }
}
