package app.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only when the whole text after it still matches the pattern; any other edit is
 * dropped, so the field keeps its previous text.
 */
public class RegexFilter implements InputFilter {
    private final Pattern pattern;

    public RegexFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
    }
}
