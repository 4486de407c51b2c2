/*
 * Handles the activity result for the profile-picture request. On success it decodes the picked
 * image through a new GalleryIntegrator and saves it in PhotoStorage, and on failure it shows a
 * load-failed toast.
 */
package com.selnovo.dovera.mp.core.domain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selnovo.dovera.mp.storage.domain.PhotoStorage;

import app.ui.ToastManager;

import com.selnovo.dovera.mp.R;

import roboguice.util.Ln;

import di.ServiceLocator;

public final class GalleryObserver implements ActivityResultObserver {

    private PhotoStorage photoStorage = ServiceLocator.get(PhotoStorage.class);

    @Override
    public RequestCode getRequestCode() {
        return RequestCode.FILE_PROFILE_PICTURE;
    }

    @Override
    public boolean isResultApplicable(final Integer requestCode, final Integer returnCode, final Intent data) {
        // Only the request code is compared here, and onActivityResult checks the result code and
        // data.
        return requestCode == getRequestCode().getCode();
    }

    @Override
    public void onActivityResult(final Integer requestCode, final Integer resultCode, final Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            try {
                // 600 is the target size for downsampling, and the photo is saved under the
                // subjectID extra of the result intent.
                final Bitmap photo = new GalleryIntegrator().parseImageResult(data, 600);
                if (photo != null) {
                    photoStorage.savePhoto(photo, data.getStringExtra("subjectID"));
                } else {    //didn't get photo
                    ToastManager.showShort(R.string.image_load_failed);
                }
            } catch (Exception exception) {
                // Any exception, including missing result data, is logged and gets the same toast
                // as a null photo.
                Ln.e(exception.getMessage(), exception);
                ToastManager.showShort(R.string.image_load_failed);
            }
        }    //it was canceled
    }
}
