/*
 * Builds the camera capture intent and reads the captured bitmap back from the result intent's
 * extras under the data key.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore

// Android's camera app, the resulting bitmap comes in the intent extras
object CameraIntegrator {

    private const val ARG_DATA = "data"

    @JvmStatic
    fun getIntent(): Intent {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Below Android M a portrait screen-orientation extra is added to the intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        return intent
    }

    fun parseResult(data: Intent): Bitmap? = data.extras?.get(ARG_DATA) as? Bitmap
}
