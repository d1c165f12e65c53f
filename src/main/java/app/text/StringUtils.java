package app.text;

import android.widget.EditText;

/**
 * Small text helpers shared by the input screens.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A builder that starts with the given text (used to join ISD codes and numbers).
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Length of the field's text with surrounding blanks removed; 0 for an empty field.
     */
    public static int getTextLength(EditText editText) {
        return editText.getText().toString().trim().length();
    }

    /**
     * The two texts joined (the saved-registration key is the 8-digit mobile prefix twice); the
     * saving and the loading side both build it here, so they always agree.
     */
    public static String concat(String first, String second) {
        return first + second;
    }
}
