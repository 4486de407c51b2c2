/*
 * Three fixed ints; bodyTextId shares its value with StyleIds.secondaryStyleId.
 */
package app.ids.misc;

public final class TextIds {
    public static final int headerTextId = 2131886376;
    public static final int bodyTextId = 2131886435;
    public static final int footerTextId = 2131886441;
}
