/*
 * Two fixed ints; secondaryStyleId shares its value with TextIds.bodyTextId.
 */
package app.ids.text;

public final class StyleIds {
    public static final int primaryStyleId = 2131886418;
    public static final int secondaryStyleId = 2131886435;
}
