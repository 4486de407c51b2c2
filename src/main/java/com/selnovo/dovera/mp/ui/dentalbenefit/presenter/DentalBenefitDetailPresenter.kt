package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.content.Context
import attachments.FileAttachmentController
import attachments.FileAttachmentController.FileState.FILE_STATE_EMPTY
import attachments.FileAttachmentController.FileState.FILE_STATE_EMPTY_INITIALIZED
import attachments.FileAttachmentController.FileState.FILE_STATE_OK
import attachments.FileAttachmentController.FileState.FILE_STATE_TOO_BIG
import attachments.FileAttachmentView
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState.STATUS_C
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState.STATUS_E
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState.STATUS_P
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState.STATUS_U
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState.STATUS_Z
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitNotEnabledReason
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.exception.LegalRepresentativeError
import com.selnovo.dovera.mp.core.data.exception.MOAErrorTypeError
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.core.domain.DentalBenefitSaveSingle
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitResultFragment
import com.google.inject.Inject
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function3
import java.text.SimpleDateFormat
import java.util.Date
import toast.ErrorToaster
import util.DateTimeUtil

/**
 * Presenter for the dental benefit detail screen. It exposes relays and observables for the view,
 * and serves as the FileAttachmentView for the receipt attachment.
 */
class DentalBenefitDetailPresenter @Inject constructor() : FileAttachmentView {

    @Inject
    lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider

    /**
     * Resolved on first use without synchronization.
     */
    private val context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }

    private val isRunning = BehaviorRelay.createDefault(false)
    val errorDialog = PublishRelay.create<Unit>()
    /**
     * Date(0) means no date has been picked. Validation and the save request both test time == 0L.
     */
    val date = BehaviorRelay.createDefault(Date(0))
    val submitButtonEnabled = BehaviorRelay.createDefault(false)
    val filesError = BehaviorRelay.createDefault("")
    val dateError = BehaviorRelay.createDefault(false)
    /**
     * Only these two error types get a reaction. Any other Throwable is dropped without feedback,
     * including the NoSuchElementException from firstOrError.
     */
    private val errorConsumer = Consumer<Throwable> { value ->
        when (value) {
            is LegalRepresentativeError -> errorDialog.accept(Unit)
            is MOAErrorTypeError -> ErrorToaster.show(value.errorMessage)
        }
    }

    /**
     * Form and progress visibility are always opposite, both driven by isRunning.
     */
    fun formVisibility() = isRunning.map { it.not() }.observeOn(AndroidSchedulers.mainThread())

    fun progressVisibility() = isRunning.observeOn(AndroidSchedulers.mainThread())

    fun statusCVisibility() = dentalBenefitDataProvider
            .selectedApplication()
            .map { it.applicationStatusType == STATUS_C }

    fun titles() = dentalBenefitDataProvider
            .selectedApplication()
            .map {
                // -1 marks a status with no title. The filter below removes it, so such statuses
                // emit no title.
                when (it.applicationStatusType) {
                    STATUS_E -> R.string.dental_benefit_detail_title_checking_prev_exam
                    STATUS_C -> R.string.dental_benefit_detail_title_need_prev_exam
                    STATUS_P -> R.string.dental_benefit_detail_title_checking_receipt
                    STATUS_Z -> R.string.dental_benefit_detail_title_denied
                    STATUS_U -> R.string.dental_benefit_detail_title_approved
                    else -> -1
                }
            }
            .filter { it != -1 }

    fun icons() = dentalBenefitDataProvider
            .selectedApplication()
            .map {
                // Unlisted statuses fall back to the green tick icon.
                when (it.applicationStatusType) {
                    STATUS_E -> R.drawable.ic_bunny
                    STATUS_C -> R.drawable.ic_sloth
                    STATUS_P -> R.drawable.ic_dog
                    STATUS_Z -> R.drawable.ic_pig_sad
                    STATUS_U -> R.drawable.ic_pig_happy
                    else -> R.drawable.ic_tick_round_green
                }
            }

    fun descriptions(): Observable<String> {
        val descWithData = dentalBenefitDataProvider
            .selectedApplication()
            .map {
                when (it.applicationStatusType) {
                    STATUS_E -> Pair(R.string.dental_benefit_detail_description_checking_prev_exam, emptyArray<String>())
                    // The second argument is the filing year, or null when there is no filing
                    // date.
                    STATUS_C -> Pair(
                        R.string.dental_benefit_detail_description_need_prev_exam,
                        arrayOf(
                            it.refusalReason.orEmpty(),
                            it.applicationFilingDate?.let { it1 -> SimpleDateFormat("yyyy").format(it1) }
                        )
                    )
                    STATUS_P -> Pair(
                        R.string.dental_benefit_detail_description_awaiting_checking_receipt,
                        arrayOf(DateTimeUtil.formatAsShortDate(it.dateOfRefund).orEmpty())
                    )
                    STATUS_Z -> Pair(
                        R.string.dental_benefit_detail_description_denied,
                        arrayOf(it.refusalReason.orEmpty())
                    )
                    // A missing refunded sum is shown as "0".
                    STATUS_U -> Pair(
                        R.string.dental_benefit_detail_description_approved,
                        arrayOf(it.refundedSum ?: "0")
                    )
                    else -> Pair(
                        R.string.dental_benefit_unknown_state,
                        arrayOf(it.applicationStatusType.name)
                    )
                }
            }
        // The array is spread as format arguments, so its order must match the placeholders of
        // each string resource.
        return descWithData.map { DoveraApplication.context.getString(it.first, *it.second) }
    }

    /**
     * The upload control shows only for status C while the attachment is still in an empty state.
     */
    fun uploadDocumentVisibility() = Observable
            .combineLatest(
                    dentalBenefitDataProvider.selectedApplication(),
                    fileChanges(),
                    BiFunction<DentalBenefitApplication, Pair<Int, FileAttachmentController.FileState>, Boolean>
                    { app, file ->
                        (app.applicationStatusType in arrayOf(STATUS_C))
                                && file.second.isEmptyState
                    }
            )

    /**
     * validate() completes without emitting when the form is invalid, so the save runs only for a
     * valid form.
     */
    fun submit(activity: DentalBenefitActivity) {
        validate()
                .subscribe { callDentalBenefitSave(activity) }
    }

    fun validate(): Observable<Boolean> {
        // Recomputes on every date or file change, but take(1) below keeps only the values current
        // at the call.
        val datePlusFiles = Observable.combineLatest(
                date,
                fileChanges().map { fileInfo -> fileInfo.second },
                BiFunction<Date, FileAttachmentController.FileState, Boolean> { date, files ->
                    val isPrevExamDataRequired = dentalBenefitDataProvider.getSelectedApplication()?.applicationStatusType == STATUS_C

                    //date and file are only required for status C
                    val isDateValid = !isPrevExamDataRequired || date.time != 0L
                    // Errors are pushed as a side effect, so calling validate() also refreshes the
                    // error indicators.
                    dateError.accept(isDateValid.not())

                    val isAttachmentValid = !isPrevExamDataRequired || files == FileAttachmentController.FileState.FILE_STATE_OK
                    // init = true makes the untouched empty state also report the missing-file
                    // message.
                    showFileError(files, true)

                    isDateValid && isAttachmentValid
                }
        )

        return datePlusFiles
                .take(1)
                .filter { it }
    }

    fun onBackPressed() {
        // Selecting an empty application replaces the current selection for everything observing
        // it.
        dentalBenefitDataProvider.selectApplication(DentalBenefitEmptyApplication())
    }

    private fun callDentalBenefitSave(activity: DentalBenefitActivity) {
        // take(1) and firstOrError make this a one-shot save. If the application or date has not
        // emitted yet, withLatestFrom drops the person and firstOrError fails.
        dentalBenefitDataProvider
                .selectedPerson()
                .take(1)
                .doOnSubscribe { isRunning.accept(true) }
                .withLatestFrom(
                        dentalBenefitDataProvider.selectedApplication(),
                        date,
                        Function3 { person, application, date ->
                            DentalBenefitSaveRequest(
                                    application.applicationToken,
                                    person.name,
                                    person.subjectId,
                                    person.maxRefundPerApplication,
                                    STATUS_E.value,
                                    if (date.time == 0L) null else DateTimeUtil.formatIsoDate(date),
                                    DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING.value,
                                    fileList())
                        })
                .firstOrError()
                .flatMap { DentalBenefitSaveSingle(it, activity).execute() }
                .doFinally { isRunning.accept(false) }
                .subscribe(
                        {
                            // The result is stored before the result fragment is added.
                            this.dentalBenefitDataProvider.updateDentalBenefitSaveResult(it)
                            activity.addFragment(DentalBenefitResultFragment())
                        },
                        errorConsumer
                )
    }

    fun enableSubmitButton(fileState: FileAttachmentController.FileState) {
        // Only a valid attachment enables submit. Because this when is exhaustive, a new FileState
        // fails to compile here until it is handled.
        val newState = when (fileState) {
            FILE_STATE_OK -> true
            FILE_STATE_EMPTY_INITIALIZED -> false
            FILE_STATE_EMPTY -> false
            FILE_STATE_TOO_BIG -> false
        }
        submitButtonEnabled.accept(newState)
    }

    fun showFileError(fileState: FileAttachmentController.FileState, init: Boolean = false) {
        val message = when (fileState) {
            FILE_STATE_OK -> ""
            // An untouched empty state shows no error until validation passes init = true.
            FILE_STATE_EMPTY_INITIALIZED -> if (init) context.getString(R.string.dental_benefit_receipt_error_no_file) else ""
            FILE_STATE_EMPTY -> context.getString(R.string.dental_benefit_receipt_error_no_file)
            FILE_STATE_TOO_BIG -> context.getString(R.string.file_size_error_single)
        }
        filesError.accept(message)
    }

    override val fileController: FileAttachmentController = FileAttachmentController()
}
