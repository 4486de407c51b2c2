package app.util;

import android.content.Context;

/**
 * Gives the context that outlives screens: the application's.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static Context resolve(Context context) {
        return context.getApplicationContext();
    }
}
