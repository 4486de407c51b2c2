/*
 * Starts view and dial activities from a context. Each intent is started only when the package
 * manager resolves an activity for it, and the boolean result tells whether one was started.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentLauncher {

    public static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean openUri(Context context, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return startActivityIfSafe(context, intent);
    }

    public static boolean openUrl(Context context, String url) {
        // Text without an http or https prefix gets http prepended, so a bare host name is opened
        // with the http scheme.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return openUri(context, Uri.parse("http://" + url));
        }
        return openUri(context, Uri.parse(url));
    }

    public static boolean dialUri(Context context, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        return startActivityIfSafe(context, intent);
    }

    public static boolean dialNumber(Context context, String number) {
        // Builds a tel URI with the number as its path, and ACTION_DIAL then opens the dialer
        // without placing the call.
        final Uri uri = new Uri.Builder()
                .scheme("tel")
                .path(number)
                .build();
        return dialUri(context, uri);
    }

    public static boolean startActivityIfSafe(Context context, Intent intent) {
        final boolean canResolve = canResolve(context, intent);
        if (canResolve) {
            context.startActivity(intent);
        }
        return canResolve;
    }
}
