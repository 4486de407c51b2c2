/*
 * Holds one string resource id, fixed when the class loads.
 */
package app.res;

public final class StringResIds {
    public static final int STRING_RES_ID;

    static {
        {
            STRING_RES_ID = 2131821515;
        }
    }
}
