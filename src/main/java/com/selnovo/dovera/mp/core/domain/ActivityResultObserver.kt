package com.selnovo.dovera.mp.core.domain

import android.content.Intent

interface ActivityResultObserver {
    fun onActivityResult(requestCode: Int?, resultCode: Int?, data: Intent?)
    fun isResultApplicable(requestCode: Int?, resultCode: Int?, data: Intent?): Boolean
    fun getRequestCode(): RequestCode

    enum class RequestCode(val code: Int) {
        CAMERA_PROFILE_PICTURE(1), // profile picture from camera
        CAMERA_DOCUMENT(2), // document from camera
        FILE_PROFILE_PICTURE(3), // profile picture from file
        FILE_DOCUMENT(4), // document from file
        LOCATION(5), // location
        /**
         * NONE is what fromInt returns for an unknown code, so 0 is never a real request.
         */
        NONE(0); // no request code (invalid)

        companion object {
            /**
             * Null or a code no constant matches yields NONE, so callers never get null.
             */
            @JvmStatic
            fun fromInt(integer: Int?): RequestCode {
                integer?.let {
                    return values().firstOrNull { it.code == integer } ?: NONE
                } ?: return NONE
            }
        }
    }
}
