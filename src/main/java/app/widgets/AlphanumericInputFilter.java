/*
 * Input filter that rejects a whole edit when any inserted character is whitespace or not a letter
 * or digit.
 */
package app.widgets;

import android.text.InputFilter;
import android.text.Spanned;

public class AlphanumericInputFilter implements InputFilter {
    public AlphanumericInputFilter(boolean preventSpace){}

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // An empty string drops the whole inserted range and null keeps it, so pasting "ab c"
        // inserts nothing.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isWhitespace(c))
                return "";
            else if(!Character.isLetterOrDigit(source.charAt(i)))
                return "";
        }

        return null;

    }
}
