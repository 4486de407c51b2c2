/*
 * Holds two style resource ids as fixed integers, each assigned in its own static block.
 */
package app.res;

public final class StyleResIds {
    public static final int STYLE_PRIMARY;
    public static final int STYLE_SECONDARY;

    static {
        {
                STYLE_PRIMARY = 2131886441;
        }
        {

                STYLE_SECONDARY = 2131886442;

        }
    }
}
