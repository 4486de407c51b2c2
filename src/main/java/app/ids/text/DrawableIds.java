/*
 * Holds one fixed int constant, iconDrawableId, as a compile-time value.
 */
package app.ids.text;

public final class DrawableIds {
    public static final int iconDrawableId = 2131165384;
}
