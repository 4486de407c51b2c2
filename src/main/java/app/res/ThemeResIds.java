/*
 * Holds color resource ids for edit-text fields: a default color, plus primary, warning and error
 * colors.
 */
package app.res;

import com.selnovo.dovera.mp.R;

public final class ThemeResIds {
    public static final int DEFAULT_COLOR = R.color.edit_text_default;
    public static final int PRIMARY_END = R.color.edit_text_primary;
    public static final int WARNING_END = R.color.edit_text_warning;
    public static final int ERROR_END = R.color.edit_text_error;
}
