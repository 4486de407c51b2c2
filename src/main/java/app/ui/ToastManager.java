/*
 * Holds one shared ToastHelper in a static field for toasts across the app, and both show and
 * showLong display long toasts.
 */
package app.ui;

import android.content.Context;

public final class ToastManager {
    private static ToastHelper toastHelper;

    /**
     * init must run once before any show call: a second call throws IllegalStateException, and a
     * show call made before init throws NullPointerException.
     */
    public static void init(Context context) {
        if (toastHelper != null) {
            throw new IllegalStateException("Toasts have been already initialized");
        } else {
            toastHelper = new ToastHelper(app.util.ContextHelper.resolve(context));
        }
    }

    public static void showLong(CharSequence text) {
        toastHelper.showLong(text);
    }

    public static void show(CharSequence text) {
        toastHelper.showLong(text);
    }

    public static void showShort(int textId) {
        toastHelper.showShort(textId);
    }
}
