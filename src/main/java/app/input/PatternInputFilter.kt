package app.input

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Accepts an edit when the resulting text matches the pattern or can still grow into a match
 * (e.g. "120." on the way to "120.50"); other edits are dropped.
 */
class PatternInputFilter(private val pattern: Pattern) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        if (result.isEmpty()) {
            return null
        }
        val matcher = pattern.matcher(result)
        return if (matcher.matches() || matcher.hitEnd()) null else ""
    }
}
