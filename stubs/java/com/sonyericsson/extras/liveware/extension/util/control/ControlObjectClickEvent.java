// Stand-in for the Sony SmartExtension SDK's ControlObjectClickEvent (the SDK is not served by
// Maven): only the members the app calls.
package com.sonyericsson.extras.liveware.extension.util.control;

/** A tap on a view of the control's layout, named by its layout reference (the view id). */
public class ControlObjectClickEvent {
    private final int clickType;
    private final int layoutReference;
    private final long timeStamp;

    public ControlObjectClickEvent(int clickType, int layoutReference, long timeStamp) {
        this.clickType = clickType;
        this.layoutReference = layoutReference;
        this.timeStamp = timeStamp;
    }

    public int getClickType() {
        return clickType;
    }

    public int getLayoutReference() {
        return layoutReference;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
