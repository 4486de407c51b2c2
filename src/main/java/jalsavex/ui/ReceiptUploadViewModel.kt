/*
 * Manages the upload of one or two receipts and their attached files. A BehaviorRelay holds the
 * first receipt, an optional second one and the attachment file state. Setters mutate the receipts
 * in place and re-emit the same triple, so getState recomputes the view state. observeFileChanges
 * maps attached files onto receipts. submit writes the receipts into the stored application and
 * ends the upload.
 */
package jalsavex.ui

import android.content.Context
import com.selnovo.dovera.mp.R
import app.util.CalendarUtils
import app.util.DateUtil
import app.util.isNotNull
import app.util.isNull
import attachments.DocumentFileHandler
import attachments.FileAttachmentController.FileState
import com.selnovo.dovera.mp.core.system.FileUploadView.Companion.UploadViewState
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexReceipt
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexReceiptUploadFragment.Companion.State
import com.jakewharton.rxrelay2.BehaviorRelay
import jalsavex.JalsaVexApplicationRepository
import jalsavex.NavigationController
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.koin.core.component.inject
import java.math.BigDecimal
import java.util.Calendar
import kotlin.math.max

class ReceiptUploadViewModel(private val applicationRepository: JalsaVexApplicationRepository, private val navigationController: NavigationController) : DocumentFileHandler() {

    /**
     * Context resolved lazily from Koin.
     */
    private val context: Context by inject(mode = LazyThreadSafetyMode.NONE)

    /**
     * Because the relay starts with a default value, the value!! calls in the setters always find
     * a triple.
     */
    private val receipts: BehaviorRelay<Triple<JalsaVexReceipt, JalsaVexReceipt?, FileState>> = BehaviorRelay.createDefault(
        Triple(
            JalsaVexReceipt(),
            null,
            FileState.FILE_STATE_EMPTY_INITIALIZED
        )
    )

    internal fun setFirstIssueDate(date: Calendar) {
        receipts.value!!.let {
            it.first.issueDate = date.timeInMillis
            // The receipt is mutated in place and the same triple is re-emitted, so subscribers to
            // getState re-run their mapping.
            receipts.accept(it)
        }
    }

    internal fun setSecondPayment(amount: String) {
        receipts.value!!.let {
            // Without a second receipt the safe call skips the assignment, but the unchanged
            // triple is still re-emitted.
            it.second?.payment = parseAmount(amount)
            receipts.accept(it)
        }
    }

    internal fun setSecondIssueDate(date: Calendar) {
        receipts.value!!.let {
            it.second?.issueDate = date.timeInMillis
            receipts.accept(it)
        }
    }

    fun setFirstPayment(amount: String) {
        receipts.value!!.let {
            it.first.payment = parseAmount(amount)
            receipts.accept(it)
        }
    }

    fun getState(): Observable<State> {
        return receipts.map { (first, second, fileState) ->
            val stateFirst = first.toViewState()
            val stateSecond = second?.toViewState()
            // The second receipt's input is offered only once the first has a document and no
            // second receipt exists yet.
            val showSecond = isNotNull(first.document) && isNull(second)

            //show if second is visible
            val showError = isNotNull(second)

            val error = fileSizeError(fileState)

            //first must be valid, second absent, without document or valid, and file state OK
            val allValid = first.isValid() && (isNull(second) || isNull(second?.document) || second!!.isValid()) && fileState == FileState.FILE_STATE_OK
            State(stateFirst, stateSecond, showSecond, showError, error, allValid)
        }
    }

    fun observeFileChanges(): Disposable {
        return fileChanges().subscribe { (fileCount, fileState) ->

            receipts.value!!.let {
                // This assumes that getFiles holds at least one file whenever the file state is
                // not empty.
                it.first.document = if (fileState.isEmptyState()) null else getFiles()[0]

                //apply only if something in multiple documents is present
                val doc2: JalsaVexReceipt? = if (fileCount == 2) {
                    val secondDocReceipt = it.second ?: JalsaVexReceipt()
                    secondDocReceipt.document = getFiles()[1]
                    secondDocReceipt
                } else {
                    null
                }

                receipts.accept(Triple(it.first, doc2, fileState))
            }
        }
    }


    fun onFileRemoved(activity: PermissionAwareActivity, index: Int) {
        removeFileAt(index)

        //reset all if list is empty
        if (getFiles().isEmpty()) {
            // After the last file is removed, the activity's selection is reset as well.
            activity.resetSelectedFiles()
        }
    }

    /**
     * Store the receipts in the application and continue.
     */
    fun submit() {
        val localReceipts = receipts.value!!
        val listToInsert = if (isNull(localReceipts.second)) {
            listOf(localReceipts.first)
        } else {
            // The second receipt is non-null only after observeFileChanges has seen two files, so
            // here it always carries a document.
            listOf(localReceipts.first, localReceipts.second!!)
        }

        //update application
        val applicationValue = applicationRepository.latestValue()!!
        applicationValue.receipts = listToInsert
        applicationRepository.store(applicationValue)
        navigationController.finishUpload()
    }



    private fun fileSizeError(fileState: FileState): String {
        return when (fileState) {
            // Whether the single or plural message is used depends on how many files are currently
            // attached.
            FileState.FILE_STATE_TOO_BIG -> context.getString(
                if (getFiles().size == 1) {
                    R.string.file_size_error_single
                } else {
                    R.string.file_size_error_multiple
                }
            )
            // Non-error states give an empty message; because the when is used as an expression,
            // every FileState value needs a branch.
            FileState.FILE_STATE_OK, FileState.FILE_STATE_EMPTY, FileState.FILE_STATE_EMPTY_INITIALIZED -> ""
        }
    }

    private fun JalsaVexReceipt.toViewState(): UploadViewState {
        val isEmpty = isNull(this.document)
        val fileName = stripExtension(document?.fileName)
        val fileSize = document?.let { describeFile(it) }.orEmpty()
        val date = DateUtil.formatDayMonthYear(this.issueDate).orEmpty()

        val amount = this.payment?.toString().orEmpty()
        val startDate = CalendarUtils.startOfYear().timeInMillis
        val config = applicationRepository.latestValue()
        // Without a minReceiptDate on the application, the fallback is 30 days before now.
        val minDate = config?.minReceiptDate ?: run {
            //maximum 30 dayz
            val calendar: Calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_MONTH, -30)
            calendar.timeInMillis
        }
        // The later of the two dates wins; ten days into the year, the 30-day fallback reaches
        // into the previous year, so the start of the year is used instead.
        val minDateToUse = max(startDate, minDate)
        return UploadViewState(isEmpty, fileName, fileSize, "", date, amount, minDateToUse)
    }

    private fun JalsaVexReceipt.isValid(): Boolean {
        return isNotNull(document) && //Image is present
               isNotNull(issueDate) && //Date is present
               isNotNull(payment) //Payment is present
    }

    private fun parseAmount(amount: String): BigDecimal? {
        return try {
            // Input that BigDecimal cannot parse, such as a comma decimal separator, yields null,
            // which leaves the receipt invalid.
            BigDecimal(amount)
        } catch (e: Exception) {
            //parsing failed
            null
        }
    }

}
