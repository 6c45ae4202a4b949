package uk.co.valleno.thedistancekit.text;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only while the whole text stays a number of at most the given digits before
 * and after the decimal point.
 */
public class DecimalPlaceInputFilter implements InputFilter {
    private final Pattern pattern;

    public DecimalPlaceInputFilter(int maxIntegerDigits, int maxDecimals) {
        pattern = Pattern.compile("\\d{0," + maxIntegerDigits + "}(\\.\\d{0," + maxDecimals + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole text as it would be after the edit, deletions included.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // null keeps the edit and "" refuses it. With (3, 2), "12.5", "" and "." pass, while
        // "1234" and "1.234" are refused.
        return pattern.matcher(result).matches() ? null : "";
    }
}
