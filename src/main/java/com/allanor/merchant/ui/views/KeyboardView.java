/*
 * Numeric keypad with ten digit keys and one clear key, inflated from a layout. The constructor
 * collects the key views into a list and registers this view as the click handler of each one.
 * onClick turns the clicked view's id into a KeyboardKey and hands it to the registered
 * KeyboardButtonClickedListener. setKeyboardButtonClickedListener must be called after
 * construction for clicks to reach anyone, and it also passes the listener down to every key.
 */
package com.allanor.merchant.ui.views;

import app.documents.KeyboardKey;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.allanor.merchant.R;
import com.allanor.merchant.ui.listners.KeyboardButtonClickedListener;

import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends RelativeLayout implements View.OnClickListener {

    /**
     * Key views in a fixed order: positions 0 to 9 hold digit keys 0 to 9 and position 10 the
     * clear key. The list stays null if the constructor returns early or gets no inflater.
     */
    public List<KeyboardButtonView> buttons;

    public KeyboardButtonClickedListener clickListener;
    public Context context;

    public KeyboardView (final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.context = context;

        // Without attributes, or in the layout editor, no layout is inflated and buttons stays
        // null.
        if (null == attributeSet || isInEditMode()) {
            return;
        }

        // The styled attributes are obtained and recycled without reading any value from them.
        TypedArray attributes = this.context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.KeyboardView,
                0, 0);
        attributes.recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null != inflater) {
            KeyboardView rootView = (KeyboardView)inflater.inflate(R.layout.view_keyboard, this);

            // Create button list and add listener to them
            buttons = new ArrayList<>();

            // Each list index equals the digit on its key, so buttons.get(7) is the 7 key and
            // buttons.get(10) is clear.
            buttons.add(0, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_0));
            buttons.add(1, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_1));
            buttons.add(2, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_2));
            buttons.add(3, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_3));
            buttons.add(4, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_4));
            buttons.add(5, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_5));
            buttons.add(6, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_6));
            buttons.add(7, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_7));
            buttons.add(8, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_8));
            buttons.add(9, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_9));
            buttons.add(10, (KeyboardButtonView)rootView.findViewById(R.id.pin_code_button_clear));

            // Register onClick handler to all buttons
            for (KeyboardButtonView button : this.buttons) {
                // Every key reports to this view, not to the outside listener, so the mapping from
                // id to key lives in onClick alone.
                button.setOnClickListener(this);
            }
        }
    }

    /**
     * Forwards button clicks to the listener as keyboard keys.
     */
    @Override
    public void onClick (final View v) {
        // Clicks that arrive before a listener is set are dropped silently.
        if ( null == this.clickListener ) {
            return;
        }

        // Map the clicked button to its key
        switch (v.getId()) {

            // Each case reports exactly one key; a view id matched by no case sends nothing.
            case R.id.pin_code_button_0:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_0);
                break;

            case R.id.pin_code_button_1:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_1);
                break;

            case R.id.pin_code_button_2:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_2);
                break;

            case R.id.pin_code_button_3:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_3);
                break;

            case R.id.pin_code_button_4:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_4);
                break;

            case R.id.pin_code_button_5:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_5);
                break;

            case R.id.pin_code_button_6:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_6);
                break;

            case R.id.pin_code_button_7:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_7);
                break;

            case R.id.pin_code_button_8:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_8);
                break;

            case R.id.pin_code_button_9:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_9);
                break;

            case R.id.pin_code_button_clear:
                this.clickListener.onKeyboardClick(KeyboardKey.BUTTON_CLEAR);
                break;
        }
    }
    
    /**
     * Sets the click listener and passes it on to every button.
     */
    public void setKeyboardButtonClickedListener (KeyboardButtonClickedListener listener) {
        this.clickListener = listener;
        // Call only on a keypad whose constructor inflated the layout, because buttons is built
        // there and nowhere else.
        for (KeyboardButtonView buttonView : buttons)
        buttonView.setOnRippleAnimationEndListener(clickListener);
    }
}
