/*
 * Exposes the generated styleable resource ids of MojaDoveraEditText as plain constants.
 */
package app.res;

import com.selnovo.dovera.mp.R;

/** MojaDoveraEditText's styleable and the indexes of its attributes. */
public final class StyleableResIds {
    /**
     * This is the attribute array to pass to obtainStyledAttributes; each constant below is an
     * index into the TypedArray that call returns, not a resource id of its own.
     */
    public static final int[] ATTRIBUTES = R.styleable.MojaDoveraEditText;
    /**
     * The android-prefixed entries read framework attributes that are declared on this view's
     * styleable.
     */
    public static final int MAX_LENGTH = R.styleable.MojaDoveraEditText_android_maxLength;
    public static final int HINT = R.styleable.MojaDoveraEditText_android_hint;
    public static final int INPUT_TYPE = R.styleable.MojaDoveraEditText_android_inputType;
    public static final int DIGITS = R.styleable.MojaDoveraEditText_android_digits;
    public static final int LINES = R.styleable.MojaDoveraEditText_android_lines;
    /**
     * These last four are the view's own custom attributes, read from the same TypedArray.
     */
    public static final int REGEX = R.styleable.MojaDoveraEditText_regex;
    public static final int TITLE = R.styleable.MojaDoveraEditText_title;
    public static final int SUBTITLE = R.styleable.MojaDoveraEditText_subtitle;
    public static final int STATE = R.styleable.MojaDoveraEditText_fieldState;
}
