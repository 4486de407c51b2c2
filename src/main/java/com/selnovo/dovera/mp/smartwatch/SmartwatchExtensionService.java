/*
 * Service the SmartWatch host talks to. It hands out the registration data and, for each host that
 * passes the SmartWatch 2 API and screen check, builds a new SmartwatchControl.
 */
package com.selnovo.dovera.mp.smartwatch;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selnovo.dovera.mp.R;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

public class SmartwatchExtensionService extends ExtensionService {

    /**
     * Used as the log tag across the smartwatch classes and also as the notification channel id.
     */
    public static final String LOG_TAG = "Smartwatch";

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new SmartwatchRegistrationInformation(this);
    }

    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    @Override
    public ControlExtension createControlExtension(final String hostAppPackageName) {
        // Hosts without the SmartWatch 2 API and screen get an exception instead of a control.
        if (!DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(this, hostAppPackageName)) {
            throw new IllegalArgumentException("No control for: " + hostAppPackageName);
        }
        // A new Handler is made for each control.
        return new SmartwatchControl(hostAppPackageName, this, new Handler());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "SmartwatchExtensionService: onCreate");
        // Android 8.0 restricts background services, so from that level on the service runs in the
        // foreground under notification id 1, which needs a channel and a small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is LOG_TAG, the same id the notification builder uses below, at low
            // importance.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    LOG_TAG, getString(R.string.smartwatch_extension_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new NotificationCompat.Builder(this, LOG_TAG)
                    .setSmallIcon(R.drawable.ic_notification_small).build());
        }
    }
}
