package com.selnovo.dovera.mp.core.domain

import android.app.Activity
import android.content.Intent
import app.ids.text.TextIds
import app.ui.ToastManager
import app.util.ObjectUtil
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import le.c_2

class CameraObserver : ActivityResultObserver, c_2 {

    /**
     * Fixed value, so only CAMERA_PROFILE_PICTURE results are accepted.
     */
    private val requestCode: ActivityResultObserver.RequestCode = ActivityResultObserver.RequestCode.CAMERA_PROFILE_PICTURE

    private val photoStorage: PhotoStorage by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().h().j().h<PhotoStorage>(PhotoStorage::class, null, null)
    }

    /**
     * Only the request code is checked; resultCode and data are handled in onActivityResult.
     */
    override fun isResultApplicable(requestCode: Int?, resultCode: Int?, data: Intent?) =
            getRequestCode().code == requestCode

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && ObjectUtil.isNotNull(data)) {
            CameraIntegrator.parseResult(data!!)?.let {
                // getStringExtra returns null when the subjectID extra is absent.
                photoStorage.savePhoto(it, data.getStringExtra("subjectID"))
            } ?: {
                ToastManager.show(TextIds.PHOTO_LOAD_ERROR)
            }()
        }
        // else do nothing
    }

    override fun getRequestCode() = requestCode


}
