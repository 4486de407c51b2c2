/*
 * Holds drawable resource ids for edit-text fields: four backgrounds, one per field state
 * (default, primary, warning, error), and three icons shown at the start of a field.
 */
package app.res;

import com.selnovo.dovera.mp.R;

public final class IconResIds {
    public static final int DEFAULT = R.drawable.bg_edit_text_default;
    public static final int PRIMARY = R.drawable.bg_edit_text_primary;
    public static final int WARNING = R.drawable.bg_edit_text_warning;
    public static final int ERROR = R.drawable.bg_edit_text_error;
    public static final int PRIMARY_START = R.drawable.ic_edit_text_primary;
    public static final int SECONDARY_START = R.drawable.ic_edit_text_secondary;
    public static final int ALERT_START = R.drawable.ic_alert;
}
