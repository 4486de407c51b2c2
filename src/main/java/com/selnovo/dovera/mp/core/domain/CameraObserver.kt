/*
 * Handles camera results for profile pictures. It claims results by request code alone and, when
 * the result is OK, saves the returned bitmap through photoStorage under the intent's subjectID
 * extra.
 */
package com.selnovo.dovera.mp.core.domain

import android.app.Activity
import android.content.Intent
import app.ui.ToastManager
import app.util.ObjectUtil
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.selnovo.dovera.mp.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class CameraObserver : ActivityResultObserver, KoinComponent {

    private val requestCode: ActivityResultObserver.RequestCode = ActivityResultObserver.RequestCode.CAMERA_PROFILE_PICTURE

    private val photoStorage: PhotoStorage by lazy(LazyThreadSafetyMode.NONE) {
        get<PhotoStorage>()
    }

    /**
     * Result code and data are ignored here, so cancelled results are claimed too and then dropped
     * in onActivityResult.
     */
    override fun isResultApplicable(requestCode: Int?, resultCode: Int?, data: Intent?) =
            getRequestCode().code == requestCode

    override fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && ObjectUtil.isNotNull(data)) {
            CameraIntegrator.parseResult(data!!)?.let {
                photoStorage.savePhoto(it, data.getStringExtra("subjectID"))
            } ?: {
                ToastManager.showShort(R.string.photo_load_error)
            }()
        }
        // else do nothing
    }

    override fun getRequestCode() = requestCode


}
