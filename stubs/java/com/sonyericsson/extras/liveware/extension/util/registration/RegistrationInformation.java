// Stand-in for the Sony SmartExtension SDK's RegistrationInformation (the SDK is not served by
// Maven): only the members the app calls or overrides.
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

public abstract class RegistrationInformation {
    public static final int API_NOT_REQUIRED = 0;

    public abstract String getExtensionKey();

    public abstract ContentValues getExtensionRegistrationConfiguration();

    public abstract int getRequiredControlApiVersion();

    public abstract int getRequiredNotificationApiVersion();

    public abstract int getRequiredWidgetApiVersion();

    public abstract int getRequiredSensorApiVersion();

    public int getTargetControlApiVersion() {
        return getRequiredControlApiVersion();
    }

    public boolean isDisplaySizeSupported(int width, int height) {
        return false;
    }

    public boolean controlInterceptsBackButton() {
        return false;
    }
}
