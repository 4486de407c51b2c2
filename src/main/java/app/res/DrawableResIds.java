package app.res;

import com.selnovo.dovera.mp.R;

/** Icons of MojaDoveraEditText's password toggle: show while hidden, hide while shown. */
public final class DrawableResIds {
    public static final int ICON_SHOW = R.drawable.ic_eye;
    public static final int ICON_HIDE = R.drawable.ic_eye_crossed;
}
