// Stand-in for the Sony SmartExtension SDK's DeviceInfoHelper (the SDK is not served by Maven):
// only the members the app calls. The SDK asks the host app's registration provider about its
// devices; here the host is recognised by its package name alone.
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

public final class DeviceInfoHelper {
    /** Package of the SmartWatch 2 host app. */
    public static final String SMARTWATCH_2_HOST_APP = "com.sonymobile.smartconnect.smartwatch2";

    private DeviceInfoHelper() {
    }

    public static boolean isSmartWatch2ApiAndScreenDetected(Context context, String hostAppPackageName) {
        return SMARTWATCH_2_HOST_APP.equals(hostAppPackageName);
    }
}
