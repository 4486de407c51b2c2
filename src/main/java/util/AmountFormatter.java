/*
 * Formats euro amounts and whole numbers with a comma as the decimal separator and a non-breaking
 * space between digit groups, and strips diacritics from search text. Every amount overload ends
 * in format(BigDecimal, boolean), which builds a new DecimalFormat on each call.
 */
package util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Amounts in euro the Slovak way ("1 234,56 €"), whole numbers with grouped digits, and search
 * text without diacritics.
 */
public final class AmountFormatter {

    private static final String EURO = "\u00A0€";

    private AmountFormatter() {
    }

    private static DecimalFormat decimalFormat(String pattern) {
        // Starts from US symbols and replaces only the two separators, so the output does not
        // follow the device locale; for example, 1234.5 gives "1 234,50 €".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(',');
        symbols.setGroupingSeparator('\u00A0');
        return new DecimalFormat(pattern, symbols);
    }

    public static String format(BigDecimal amount) {
        return format(amount, false);
    }

    public static String format(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of its long
        // binary expansion.
        return format(BigDecimal.valueOf(amount));
    }

    /**
     * With withSign, a positive amount gets a leading "+".
     */
    public static String format(BigDecimal amount, boolean withSign) {
        // DecimalFormat rounds to two places half-even by default, so 2.345 gives "2,34 €" and
        // 2.355 gives "2,36 €".
        String text = decimalFormat("#,##0.00").format(amount) + EURO;
        // Zero and negative amounts never get the "+"; a negative amount keeps the minus sign that
        // DecimalFormat writes, so -5 gives "-5,00 €".
        return withSign && amount.signum() > 0 ? "+" + text : text;
    }

    public static String formatAmount(BigDecimal amount) {
        return format(amount);
    }

    public static String formatInteger(long value) {
        return decimalFormat("#,##0").format(value);
    }

    /**
     * Lower case without diacritics; null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // NFD splits each accented letter into its base letter and a combining mark, so removing
        // the marks turns "é" into "e".
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.US);
    }
}
