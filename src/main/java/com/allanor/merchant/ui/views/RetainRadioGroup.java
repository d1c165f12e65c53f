/*
 * Keeps a RadioGroup's checked button across state save and restore. onSaveInstanceState wraps the
 * superclass state and the checked id in a Bundle, and onRestoreInstanceState unpacks both.
 */
package com.allanor.merchant.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup that retains its checked button across a saved and restored instance state, and
 * tells its listener about the restored choice.
 */
public class RetainRadioGroup extends RadioGroup {

    public static final String KEY_SUPER_STATE = "super_state";
    public static final String KEY_CHECKED_ID = "checked_id";

    /**
     * Kept in its own field as well as being registered with RadioGroup, which fires it when check
     * runs during restore.
     */
    public OnCheckedChangeListener checkedChangeListener;

    public RetainRadioGroup(Context context) {
        super(context);
    }

    public RetainRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        setOnCheckedChangeListener(listener);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(KEY_SUPER_STATE, super.onSaveInstanceState());
        // Stores NO_ID (-1) when no button is checked.
        state.putInt(KEY_CHECKED_ID, getCheckedRadioButtonId());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The superclass state must go back unwrapped, because the superclass cannot read this
            // Bundle.
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER_STATE));
            int checkedId = bundle.getInt(KEY_CHECKED_ID, NO_ID);
            // Skipping NO_ID leaves the group as it is instead of clearing it.
            if (checkedId != NO_ID) {
                check(checkedId);
            }
        } else {
            // A state that is not a Bundle was not produced by onSaveInstanceState here, so it
            // goes straight to the superclass.
            super.onRestoreInstanceState(state);
        }
    }
}
