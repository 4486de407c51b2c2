// Stand-in for the Sony SmartExtension SDK's ControlExtension (the SDK is not served by Maven):
// only the members the app calls. As in the SDK, what the control shows is sent to the host app
// as broadcast intents addressed to its package.
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ControlExtension {
    public static final String CONTROL_PROCESS_LAYOUT_INTENT = "com.sonyericsson.extras.aef.control.PROCESS_LAYOUT";
    public static final String CONTROL_MENU_SHOW = "com.sonyericsson.extras.aef.control.MENU_SHOW";
    public static final String CONTROL_STOP_REQUEST_INTENT = "com.sonyericsson.extras.aef.control.STOP_REQUEST";
    public static final String EXTRA_AEA_PACKAGE_NAME = "aea_package_name";
    public static final String EXTRA_DATA_XML_LAYOUT = "data_xml_layout";
    public static final String EXTRA_LAYOUT_DATA = "layout_data";
    public static final String EXTRA_MENU_ITEMS = "menu_items";

    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onKey(int action, int keyCode, long timeStamp) {
    }

    public void onSwipe(int direction) {
    }

    public void onObjectClick(ControlObjectClickEvent event) {
    }

    public void onMenuItemSelected(int menuItem) {
    }

    /** Shows the layout on the watch; each data bundle sets the text of one view of it. */
    protected void showLayout(int layoutId, Bundle[] layoutData) {
        Intent intent = new Intent(CONTROL_PROCESS_LAYOUT_INTENT);
        intent.putExtra(EXTRA_DATA_XML_LAYOUT, layoutId);
        if (layoutData != null && layoutData.length > 0) {
            intent.putExtra(EXTRA_LAYOUT_DATA, layoutData);
        }
        sendToHostApp(intent);
    }

    /** Shows a menu; each bundle holds one item's id and text. */
    protected void showMenu(Bundle[] menuItems) {
        Intent intent = new Intent(CONTROL_MENU_SHOW);
        intent.putExtra(EXTRA_MENU_ITEMS, menuItems);
        sendToHostApp(intent);
    }

    /** Asks the host app to stop this control. */
    protected void stopRequest() {
        sendToHostApp(new Intent(CONTROL_STOP_REQUEST_INTENT));
    }

    protected void sendToHostApp(Intent intent) {
        intent.putExtra(EXTRA_AEA_PACKAGE_NAME, mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
