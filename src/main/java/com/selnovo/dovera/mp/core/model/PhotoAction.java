package com.selnovo.dovera.mp.core.model;

import android.content.Intent;

import com.selnovo.dovera.mp.core.domain.ActivityResultObserver;
import com.selnovo.dovera.mp.core.domain.CameraIntegrator;
import com.selnovo.dovera.mp.core.domain.GalleryIntegrator;

import res.Strings;

/**
 * Each constant's intent is built once when the enum loads and the same instance is shared by
 * every use.
 */
public enum PhotoAction {
    /**
     * Both picture sources report the same analytics tag and differ only in label, intent and
     * request code.
     */
    TAKE_PHOTO(Strings.TAKE_PHOTO, CameraIntegrator.getIntent(), Strings.PROFILE_PICTURE_CHANGE_TAG, ActivityResultObserver.RequestCode.CAMERA_PROFILE_PICTURE),
    CHOOSE_PICTURE(Strings.CHOOSE_PICTURE, GalleryIntegrator.getImageIntent(), Strings.PROFILE_PICTURE_CHANGE_TAG, ActivityResultObserver.RequestCode.FILE_PROFILE_PICTURE),
    /**
     * Deleting needs no other screen, so it has no intent and no request code.
     */
    DELETE_ICON(Strings.DELETE_ICON, null, Strings.PROFILE_PICTURE_DELETE_TAG, null);

    private final int labelId;
    private final Intent actionIntent;
    private final int analyticsTag;
    private final ActivityResultObserver.RequestCode requestCode;

    PhotoAction(int labelId, Intent actionIntent, int analyticsTag, ActivityResultObserver.RequestCode requestCode) {
        this.labelId = labelId;
        this.actionIntent = actionIntent;
        this.analyticsTag = analyticsTag;
        this.requestCode = requestCode;
    }

    public Intent getActionIntent() {
        // Fails fast for DELETE_ICON rather than returning null.
        if (actionIntent == null) {
            throw new UnsupportedOperationException("Action " + name() + " does not have specified an Intent");
        }
        return actionIntent;
    }

    public int getAnalyticsTag() {
        return analyticsTag;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Null for DELETE_ICON.
     */
    public ActivityResultObserver.RequestCode getRequestCode() {
        return requestCode;
    }
}
