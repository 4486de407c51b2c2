/*
 * Backs the exam document upload step. File changes from the DocumentFileHandler base are combined
 * with the stored session into an upload view state, and the picked date is written into that
 * session. Submitting stores the first attached file in the session and starts NavigationTask,
 * while the upload result from the package cache is mapped to success or error navigation.
 */
package app.dalrario

import android.app.Activity
import android.content.Context
import app.obtatec.ObtaTecStorage
import app.obtatec.NavigationTask
import app.obtatec.PackageCache
import app.obtatec.PackageNotifier
import com.selnovo.dovera.mp.R
import app.session.ClientSession
import app.util.formatDateDotted
import app.util.NullChecks.isNotNull
import attachments.DocumentFileHandler
import attachments.FileAttachmentController.FileState
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.system.FileUploadView
import com.selnovo.dovera.mp.obtatec.system.ObtaTecExamUploadFragment
import java.util.Calendar
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ObtaTecExamUploadViewModel(
    private val appRepo: ObtaTecStorage,
    private val saveRepo: PackageCache,
    private val navigationController: PackageNotifier,
) : DocumentFileHandler() {

    // Earliest selectable date: January 1st of the previous year
    private fun getMinimumDate(): Calendar {
        // For any day in year Y this gives January 1st of Y-1, keeping the current time of day,
        // because set(year, month, date) leaves the hour, minute and second fields untouched.
        val minimumDate = Calendar.getInstance()
        minimumDate.set(minimumDate.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1)
        return minimumDate
    }

    private fun handleUploadResult(data: Data<DentalBenefitSaveResult>) {
        when (data) {
            is Loaded<*> -> navigationController.goToObtaTecExamUploadSuccess()
            is DataError -> navigationController.goToObtaTecExamUploadError()
            else -> {}
        }
    }

    fun observeUploadResult(): Observable<Unit> {
        // As with the save result, navigation happens inside map and runs only while the stream
        // has a subscriber.
        return saveRepo.observe().map(::handleUploadResult)
    }

    fun setPickedDate(pickedDate: Calendar) {
        // Requires a stored session; only its date changes before it is stored again.
        val session = appRepo.latestValue()!!
        session.date = pickedDate.time
        appRepo.store(session)
    }

    fun observeUploadState(context: Context?): Observable<ObtaTecExamUploadFragment.Companion.State> {
        return Observable.combineLatest(
            fileChanges(),
            appRepo.observe(),
            object : BiFunction<Pair<Int, FileState>, ClientSession, ObtaTecExamUploadFragment.Companion.State> {
                override fun apply(
                    fileChange: Pair<Int, FileState>,
                    session: ClientSession
                ): ObtaTecExamUploadFragment.Companion.State {
                    // Only the first file is shown. With a count of zero, the upload button
                    // appears and the name and description stay empty.
                    val documentsCount = fileChange.first
                    val fileState = fileChange.second
                    // The too-big message appears only when a context is given. Continuing
                    // requires FILE_STATE_OK and a set date, and the middle argument is always an
                    // empty string.
                    return ObtaTecExamUploadFragment.Companion.State(
                        FileUploadView.Companion.UploadViewState(
                            uploadButtonVisibility = documentsCount == 0,
                            fileName = if (documentsCount == 0) "" else this@ObtaTecExamUploadViewModel.stripExtension(getFiles()[0].fileName),
                            fileDescription = if (documentsCount == 0) "" else this@ObtaTecExamUploadViewModel.describeFile(getFiles()[0]),
                            fileError = if (fileState == FileState.FILE_STATE_TOO_BIG) context?.getString(R.string.file_too_big_error) ?: "" else "",
                            date = session.date.formatDateDotted() ?: "",
                            dateLimit = getMinimumDate().timeInMillis
                        ),
                        "",
                        fileState == FileState.FILE_STATE_OK && isNotNull(session.date)
                    )
                }
            }
        )
    }

    fun submitUpload(activity: Activity) {
        // Expects at least one attached file, because getFiles()[0] throws on an empty list.
        val session = appRepo.latestValue()!!
        session.documentType = getFiles()[0]
        appRepo.store(session)
        NavigationTask(activity).execute()
    }
}
