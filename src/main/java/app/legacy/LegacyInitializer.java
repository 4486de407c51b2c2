/*
 * Keeps a deprecated initialize entry point whose body does nothing.
 */
package app.legacy;

import android.content.Context;

public final class LegacyInitializer {

    @Deprecated
    public static void initialize(final Context context) {
        // No-op
    }
}
