/*
 * Base for fragments that show attached files. The subclass supplies a presenter of type T, whose
 * file changes trigger showAttachedFiles and whose activity callbacks are subscribed with the
 * host. Remove clicks forward the file name to the presenter.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import attachments.FileAttachmentView
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class FileAttachmentFragment<T : FileAttachmentView> : LayoutFragment(), PrevExamFileView.OnRemoveClickListener {

    open lateinit var presenter: T

    /**
     * The presenter must be set before this runs, and the host must be a PermissionAwareActivity.
     */
    override fun bindDisposables(): Disposable {
        return CompositeDisposable(
                presenter.fileChanges()
                        .subscribe { showAttachedFiles() },
                presenter.subscribeActivityCallbacks(activity as PermissionAwareActivity)
        )
    }

    abstract fun showAttachedFiles()

    override fun onRemoveClicked(fileToRemove: String?) {
        presenter.removeFile(fileToRemove)
    }
}
