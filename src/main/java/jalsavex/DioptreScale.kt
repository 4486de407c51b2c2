/*
 * Converts between dioptre strings and positions in the 33-entry label array, falling back to
 * index 16 for unparsable or out-of-range input.
 */
package jalsavex

import java.util.Locale

/**
 * Dioptre values from +4.00 down to -4.00 in steps of 0.25; index 16 is 0.00.
 */
class DioptreScale {

    companion object {

        fun getLabel(index: Int): String = buildLabels()[index]

        /**
         * For example, "-1.25" gives (4 + 1.25) * 4 = 21.
         */
        fun parseIndex(value: String): Int = try {
            val num = (4 - value.toDouble()) * 4
            num.toInt().takeIf { it >= 0 && it <= 32 } ?: 16
        }
        catch (e: Exception) { 16 }

        fun buildLabels(): Array<String> = Array(33) {
            when (it) {
                16 -> "0.00"
                else -> String.format(Locale.ENGLISH, "%+.2f", 4 - it / 4.0)
            }
        }
    }
}
