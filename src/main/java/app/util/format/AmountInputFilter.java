package app.util.format;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/*
 * Accepts decimal amounts with at most two digits after the point.
 */
public class AmountInputFilter extends DigitsKeyListener {

        public AmountInputFilter() {
            super(false, true);
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            CharSequence out = super.filter(source, start , end, dest, dstart, dend);

            // if changed, replace the source
            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;
            // nothing inserted, e.g. on delete
            if (len == 0) {
                return source;
            }

            String dataString = dest.toString();
            if (dataString.equals("") && source.equals(".")) {
                return "";
            }

            int size=dest.length();

            for (int i = 0; i < dstart; i++) {
                //check for an existing "." before the insertion point
                if (dest.charAt(i) == '.') {
                    return ((size - i - 1) + len > 2) ? "" : new SpannableStringBuilder(source, start, end);
                }
            }

            // find the first decimal point in source, if any
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '.') {
                    return ((end - i - 1) + (size - dend) > 2) ? "" : new SpannableStringBuilder(source, start, end);
                }
            }
            // so no '.'s, looks ok
            return new SpannableStringBuilder(source, start, end);
        }
}
