/*
 * Passes the photo storage's change stream through unchanged, so that observers can react to photo
 * changes.
 */
package app.bankaccounts

import app.base.BaseViewModel
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import io.reactivex.Observable

class PhotoChangesViewModel(
    private val photoStorage: PhotoStorage) : BaseViewModel() {

    fun observePhotoChanges(): Observable<Unit> {
        return photoStorage.photoChanges()
    }
}
