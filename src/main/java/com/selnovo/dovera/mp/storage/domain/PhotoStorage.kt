/*
 * Contract for loading, saving and removing profile photos by subject ID, plus a parent profile
 * photo, with a stream that signals photo changes.
 */
package com.selnovo.dovera.mp.storage.domain

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import io.reactivex.Observable

interface PhotoStorage {

    /**
     * Emits Unit as a bare signal, so subscribers must query the other methods for the new photos.
     */
    fun photoChanges(): Observable<Unit>

    fun loadParentCircleProfilePhoto(): Bitmap?
    fun loadCircleProfilePhoto(subjectId: String?): Bitmap?
    fun removePhoto(subjectId: String?)
    fun savePhoto(bitmap: Bitmap?, subjectId: String?)
    fun getAvatarPhoto(subjectId: String?): Drawable?
    fun parentProfilePhotoExists(): Boolean
    fun profilePhotoExists(subjectId: String?): Boolean
}
