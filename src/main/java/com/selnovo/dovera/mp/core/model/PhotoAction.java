/*
 * Lists the choices offered for a profile picture, each carrying a label resource, an optional
 * Intent, an analytics tag resource and an optional request code. Callers read the Intent and
 * request code to start the chosen action and use the tag to record it.
 */
package com.selnovo.dovera.mp.core.model;

import android.content.Intent;

import com.selnovo.dovera.mp.core.domain.ActivityResultObserver;
import com.selnovo.dovera.mp.core.domain.CameraIntegrator;
import com.selnovo.dovera.mp.core.domain.GalleryIntegrator;

import com.selnovo.dovera.mp.R;

public enum PhotoAction {
    /**
     * The Intents are built once, when the enum is first loaded, and the same instance is returned
     * on every call.
     */
    TAKE_PHOTO(R.string.take_photo, CameraIntegrator.getIntent(), R.string.profile_picture_change_tag, ActivityResultObserver.RequestCode.CAMERA_PROFILE_PICTURE),
    /**
     * Shares its analytics tag with TAKE_PHOTO, so both changes are recorded alike and told apart
     * only by request code.
     */
    CHOOSE_PICTURE(R.string.choose_picture, GalleryIntegrator.getImageIntent(), R.string.profile_picture_change_tag, ActivityResultObserver.RequestCode.FILE_PROFILE_PICTURE),
    /**
     * Has no Intent and no request code, so getActionIntent throws and getRequestCode returns null
     * for it.
     */
    DELETE_ICON(R.string.delete_icon, null, R.string.profile_picture_delete_tag, null);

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

    /**
     * Throws UnsupportedOperationException instead of returning null, so callers should branch on
     * the action before asking for its Intent.
     */
    public Intent getActionIntent() {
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

    public ActivityResultObserver.RequestCode getRequestCode() {
        return requestCode;
    }
}
