/*
 * Holds one fixed int constant, cardLayoutId, as a compile-time value.
 */
package app.ids.misc;

public final class LayoutIds {
    public static final int cardLayoutId = 2130903899;
}
