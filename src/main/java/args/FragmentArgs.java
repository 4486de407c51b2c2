/*
 * Every public method below ends in withArgs, so all values go through the same type dispatch in
 * put.
 */
package args;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Puts key/value pairs into a fragment's arguments (created when missing) and returns the
 * fragment, so factories can read as one expression.
 */
public final class FragmentArgs {

    /**
     * A private constructor, so the class cannot be instantiated; it has only static methods.
     */
    private FragmentArgs() {
    }

    /**
     * keysAndValues alternate: key, value, key, value ...
     */
    public static <F extends Fragment> F withArgs(F fragment, Object... keysAndValues) {
        // Reusing an existing Bundle keeps arguments set earlier; a key given again overwrites its
        // old value.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        // Walks the array in pairs. An odd count throws ArrayIndexOutOfBoundsException at i + 1,
        // and a key that is not a String throws ClassCastException. For example, ("id", 5, "name",
        // "x") leads to putInt("id", 5) and then putString("name", "x").
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(args, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static <F extends Fragment> F withArgument(F fragment, String key, Object value) {
        return withArgs(fragment, key, value);
    }

    public static <F extends Fragment> F withArguments(F fragment, String key1, Object value1, String key2, Object value2) {
        return withArgs(fragment, key1, value1, key2, value2);
    }

    public static <F extends Fragment> F addArg(F fragment, String key, Object value) {
        return withArgs(fragment, key, value);
    }

    /**
     * The int is autoboxed to an Integer, so put stores it with putInt.
     */
    public static <F extends Fragment> F withInt(F fragment, String key, int value) {
        return withArgs(fragment, key, value);
    }

    /**
     * Order of the checks matters: String, Integer, Long and Boolean are all Serializable, and a
     * Parcelable may be too, so these branches must come before the serializable fallback. A null
     * value fails every instanceof check and is stored through putSerializable as null. Any other
     * value that is not Serializable throws ClassCastException.
     */
    private static void put(Bundle args, String key, Object value) {
        if (value instanceof String) {
            args.putString(key, (String) value);
        } else if (value instanceof Integer) {
            args.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            args.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            args.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            args.putParcelable(key, (Parcelable) value);
        } else {
            args.putSerializable(key, (Serializable) value);
        }
    }
}
