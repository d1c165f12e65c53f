package com.allanor.merchant.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allanor.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of round dots showing how many PIN digits have been entered: one dot per PIN digit, the
 * first {@code refresh(count)} dots drawn "full", the rest "empty".
 */
public class PinCodeRoundView extends LinearLayout {

    public List<ImageView> dots = new ArrayList<ImageView>();
    public int pinLength = 4;
    public int filledCount = 0;
    public int emptyDotDrawable = R.drawable.small_dot;
    public int fullDotDrawable = R.drawable.big_dot;

    public PinCodeRoundView(Context context) {
        this(context, null);
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        buildDots();
    }

    /**
     * Rebuilds the row with one dot per PIN digit, all empty.
     */
    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        filledCount = 0;
        buildDots();
    }

    public void setEmptyDotDrawable(int drawableRes) {
        emptyDotDrawable = drawableRes;
        refresh(filledCount);
    }

    public void setFullDotDrawable(int drawableRes) {
        fullDotDrawable = drawableRes;
        refresh(filledCount);
    }

    /**
     * Shows the first {@code count} dots as full and the others as empty.
     */
    public void refresh(int count) {
        filledCount = count;
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i < count ? fullDotDrawable : emptyDotDrawable);
        }
    }

    public void buildDots() {
        removeAllViews();
        dots.clear();
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int margin = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(dot);
            dots.add(dot);
        }
        refresh(filledCount);
    }
}
