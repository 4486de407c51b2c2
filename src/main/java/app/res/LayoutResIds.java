/*
 * Holds four layout resource ids as fixed integers, each assigned once when the class loads.
 */
package app.res;

public final class LayoutResIds {
    public static final int LAYOUT_MAIN;
    public static final int LAYOUT_LIST;
    public static final int LAYOUT_DETAIL;
    public static final int LAYOUT_FOOTER;

    static {
        {

                LAYOUT_LIST = 2131493130;
                LAYOUT_DETAIL = 2131493178;
                LAYOUT_FOOTER = 2131493241;

            // Every final field must be assigned exactly once in this block, or the class does not
            // compile.
            LAYOUT_MAIN = 2131493096;
        }
    }
}
