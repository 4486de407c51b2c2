package app.res;

import com.selnovo.dovera.mp.R;

/**
 * Icons of the password visibility toggle in MojaDoveraEditText.
 */
public final class DrawableResIds {
    public static final int ICON_SHOW = R.drawable.ic_eye;
    public static final int ICON_HIDE = R.drawable.ic_eye_crossed;
}
