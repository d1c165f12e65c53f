/*
 * Clears the error on a Material TextInputLayout as soon as the user edits the watched text, so a
 * validation message goes away while the input is being corrected.
 */
package app.printreceipt.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

public final class ClearErrorTextWatcher implements TextWatcher {
    public final TextInputLayout layout;

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        // Runs on every change, deletions included; passing null removes both the message and the
        // error state.
        this.layout.setError(null);
    }

    public ClearErrorTextWatcher(TextInputLayout layout) {
        this.layout = layout;
    }
}
