// Stand-in for the Sony SmartExtension SDK's ExtensionService (the SDK is not served by Maven):
// only the members the app calls, and the host-app intents that start, drive and stop a control.
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Host apps (the watch's companion app) send their requests as intents to this service, naming
 * themselves in EXTRA_AHA_PACKAGE_NAME. A start request creates the control for that host through
 * createControlExtension; the other requests go to the host's control.
 */
public abstract class ExtensionService extends Service {
    public static final String EXTRA_AHA_PACKAGE_NAME = "aha_package_name";
    public static final String CONTROL_START_INTENT = "com.sonyericsson.extras.aef.control.START";
    public static final String CONTROL_RESUME_INTENT = "com.sonyericsson.extras.aef.control.RESUME";
    public static final String CONTROL_PAUSE_INTENT = "com.sonyericsson.extras.aef.control.PAUSE";
    public static final String CONTROL_STOP_INTENT = "com.sonyericsson.extras.aef.control.STOP";
    public static final String CONTROL_KEY_EVENT_INTENT = "com.sonyericsson.extras.aef.control.KEY_EVENT";
    public static final String CONTROL_SWIPE_EVENT_INTENT = "com.sonyericsson.extras.aef.control.SWIPE_EVENT";
    public static final String CONTROL_OBJECT_CLICK_EVENT_INTENT = "com.sonyericsson.extras.aef.control.OBJECT_CLICK_EVENT";
    public static final String CONTROL_MENU_ITEM_SELECTED = "com.sonyericsson.extras.aef.control.MENU_ITEM_SELECTED";
    public static final String EXTRA_KEY_ACTION = "event_type";
    public static final String EXTRA_KEY_CODE = "key_code";
    public static final String EXTRA_TIMESTAMP = "timestamp";
    public static final String EXTRA_SWIPE_DIRECTION = "swipe_direction";
    public static final String EXTRA_CLICK_TYPE = "click_type";
    public static final String EXTRA_LAYOUT_REFERENCE = "layout_reference";
    public static final String EXTRA_MENU_ITEM_ID = "menuItemId";

    private final Map<String, ControlExtension> controls = new HashMap<>();

    protected abstract RegistrationInformation getRegistrationInformation();

    protected abstract boolean keepRunningWhenConnected();

    public ControlExtension createControlExtension(String hostAppPackageName) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        String host = intent == null ? null : intent.getStringExtra(EXTRA_AHA_PACKAGE_NAME);
        if (action == null || host == null) {
            return START_NOT_STICKY;
        }
        ControlExtension control = controls.get(host);
        if (CONTROL_START_INTENT.equals(action)) {
            control = createControlExtension(host);
            if (control != null) {
                controls.put(host, control);
                control.onStart();
            }
        } else if (control != null) {
            switch (action) {
                case CONTROL_RESUME_INTENT:
                    control.onResume();
                    break;
                case CONTROL_PAUSE_INTENT:
                    control.onPause();
                    break;
                case CONTROL_STOP_INTENT:
                    control.onStop();
                    control.onDestroy();
                    controls.remove(host);
                    break;
                case CONTROL_KEY_EVENT_INTENT:
                    control.onKey(intent.getIntExtra(EXTRA_KEY_ACTION, 0), intent.getIntExtra(EXTRA_KEY_CODE, 0),
                            intent.getLongExtra(EXTRA_TIMESTAMP, 0));
                    break;
                case CONTROL_SWIPE_EVENT_INTENT:
                    control.onSwipe(intent.getIntExtra(EXTRA_SWIPE_DIRECTION, 0));
                    break;
                case CONTROL_OBJECT_CLICK_EVENT_INTENT:
                    control.onObjectClick(new ControlObjectClickEvent(intent.getIntExtra(EXTRA_CLICK_TYPE, 0),
                            intent.getIntExtra(EXTRA_LAYOUT_REFERENCE, 0), intent.getLongExtra(EXTRA_TIMESTAMP, 0)));
                    break;
                case CONTROL_MENU_ITEM_SELECTED:
                    control.onMenuItemSelected(intent.getIntExtra(EXTRA_MENU_ITEM_ID, 0));
                    break;
                default:
                    break;
            }
        }
        if (controls.isEmpty() && !keepRunningWhenConnected()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
