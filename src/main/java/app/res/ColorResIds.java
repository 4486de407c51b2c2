/*
 * Holds the color resource id used for the version text.
 */
package app.res;

import com.selnovo.dovera.mp.R;

public final class ColorResIds {
    public static final int VERSION_TEXT = R.color.version_text;
}
