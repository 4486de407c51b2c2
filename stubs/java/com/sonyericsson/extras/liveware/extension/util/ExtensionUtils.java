// Stand-in for the Sony SmartExtension SDK's ExtensionUtils (the SDK is not served by Maven):
// only the members the app calls.
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

public final class ExtensionUtils {
    private ExtensionUtils() {
    }

    /**
     * The resource as an android.resource URI the host app can open, e.g.
     * android.resource://com.example/2131165184.
     */
    public static String getUriString(Context context, int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId;
    }
}
