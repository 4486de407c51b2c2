package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.annotation.SuppressLint
import android.content.Context
import attachments.FileAttachmentController
import attachments.FileAttachmentController.FileState
import attachments.FileAttachmentView
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import toast.ErrorToaster
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitNotEnabledReason
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.MoaDentalBenefitProviderType
import com.selnovo.dovera.mp.core.data.exception.LegalRepresentativeError
import com.selnovo.dovera.mp.core.data.exception.MOAErrorTypeError
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.core.domain.DentalBenefitSaveSingle
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.core.model.isAdult
import com.selnovo.dovera.mp.core.model.isParent
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitResultFragment
import com.google.inject.Inject
import io.reactivex.rxkotlin.Observables
import org.koin.core.component.inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function4
import app.util.DateUtil
import util.isValidBirthNumber
import java.util.Date

class DentalBenefitApplicationPresenter @Inject constructor() : FileAttachmentView {

    private val insureeManager: InsureeManager by inject()
    private val context: Context by inject()
    @Inject
    private lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider
    /**
     * Epoch zero means no date was picked. Validation treats it as missing, and the save request
     * sends it as null.
     */
    val date: BehaviorRelay<Date> = BehaviorRelay.createDefault(Date().apply { time = 0 })
    val dentist: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val name: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val surname: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val birthNumber: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val takeCare = BehaviorRelay.createDefault<Boolean>(false)
    private val isAdult = BehaviorRelay.createDefault<Boolean>(false)
    private val isRunning = BehaviorRelay.createDefault<Boolean>(false)
    val dateError = BehaviorRelay.createDefault<Boolean>(false)
    val dentistError = BehaviorRelay.createDefault<Boolean>(false)
    val nameError = BehaviorRelay.createDefault<Boolean>(false)
    val surnameError = BehaviorRelay.createDefault<Boolean>(false)
    val birthNumberError = BehaviorRelay.createDefault<Boolean>(false)
    val filesError = BehaviorRelay.createDefault<String>("")
    val errorDialog = PublishRelay.create<Unit>()
    /**
     * Only these two error types reach the user. Any other failure is dropped without feedback.
     */
    private val errorConsumer = Consumer<Throwable> {
        if (it is LegalRepresentativeError) {
            errorDialog.accept(Unit)
        } else if (it is MOAErrorTypeError) {
            ErrorToaster.showError(it.errorMessage)
        }
    }
    override val fileController: FileAttachmentController = FileAttachmentController()

    @Inject
    @SuppressLint("CheckResult")
    fun afterInject() {
        // Empty selections are skipped, so clearing the provider's selection does not blank a
        // dentist already shown.
        dentalBenefitDataProvider.selectedDentist()
            .filter { !it.isEmpty() }
            .map { it.doctorName }
            .subscribe(dentist)
        // Errors are ignored, and isAdult keeps its last value. Its default is false, which shows
        // the legal representative form.
        dentalBenefitDataProvider.selectedPerson()
            .map { insureeManager.getInsuree(it.subjectId).isAdult() }
            .subscribe({ isAdult.accept(it) }, {})
        // Prefill the legal representative with the parent's data when the form is still empty
        if (isParentEligible() && name.value == "") {
            name.accept(insureeManager.parent?.firstName ?: "")
            surname.accept(insureeManager.parent?.lastName ?: "")
            birthNumber.accept(insureeManager.parent?.birthNumber ?: "")
        }
    }

    /**
     * Only a parent with children whose own state is not EU-insured, inactive or unknown gets the
     * prefill.
     */
    private fun isParentEligible() = insureeManager.children.isNotEmpty() &&
            !dentalBenefitDataProvider.getParentApplicationState().let {
                it == DentalBenefitNotEnabledReason.R_EU_INSURED ||
                        it == DentalBenefitNotEnabledReason.R_INACTIVE ||
                        it == DentalBenefitNotEnabledReason.R_UNKNOWN
            }

    /**
     * Emits once, and only if the form is valid. combineLatest waits for every source, so nothing
     * is emitted until the selected application, the selected person and the file state have each
     * emitted. Every field check also pushes its own error flag as a side effect.
     */
    private fun validate(): Observable<Boolean> {
        return Observables.combineLatest(date,
            dentist.map { it.isNotBlank().also { dentistError.accept(!it) } },
            name.map { it.isNotBlank().also { nameError.accept(!it) } },
            surname.map { it.isNotBlank().also { surnameError.accept(!it) } },
            birthNumber.map { it.isValidBirthNumber().also { birthNumberError.accept(!it) } },
            dentalBenefitDataProvider.selectedApplication(),
            dentalBenefitDataProvider.selectedPerson(),
            isAdult,
            fileChanges().map { it.second },
            { date, dentist, name, surname, birthNumber, application, person, isAdult, fileState ->
                val dateValid =
                    if (person.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING) && (date.time == 0L)) {
                        dateError.accept(true)
                        false
                    } else {
                        dateError.accept(false)
                        true
                    }
                // Only FILE_STATE_OK counts as an added attachment. Too-big or empty states do
                // not.
                val attachmentAdded = fileState == FileState.FILE_STATE_OK
                // An attachment is needed for state C, or for UNKNOWN/N when the previous exam is missing
                val attachmentRequired = application.isValid()
                        && (application.applicationStatusType == DentalBenefitApplicationState.STATUS_C
                        || ((application.applicationStatusType == DentalBenefitApplicationState.UNKNOWN
                        || application.applicationStatusType == DentalBenefitApplicationState.STATUS_N)
                        && person.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING)))
                // firstCheck makes an untouched, empty attachment list show the no-file error on
                // submit.
                showFileError(fileState, true)
                // Name, surname and birth number are only checked for non-adults, whose legal
                // representative must be filled in.
                dateValid && dentist && (isAdult || (name && surname && birthNumber)) &&
                        ((attachmentRequired && attachmentAdded) || !attachmentRequired)
            })
            .take(1)
            .filter { it }
    }

    /**
     * Builds one request from the first selected person and the latest non-empty dentist,
     * application and date. isRunning stays true for the whole save so the form hides and the
     * progress shows. Errors go to errorConsumer.
     */
    private fun callDentalBenefitSave(activity: DentalBenefitActivity) =
            dentalBenefitDataProvider.selectedPerson()
                    .take(1)
                    .withLatestFrom(
                    dentalBenefitDataProvider.selectedDentist()
                            .filter { !it.isEmpty() },
                    dentalBenefitDataProvider.selectedApplication(),
                    date,
                    Function4<DentalBenefitDataSummary, ContractedDoctor, DentalBenefitApplication, Date, DentalBenefitSaveRequest> { person, dentist, application, date ->
                        val request = DentalBenefitSaveRequest(application.applicationToken,
                                person.name,
                                person.subjectId,
                                if (person.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING)) {
                                    // Status E is sent when the previous exam is missing,
                                    // otherwise status I.
                                    DentalBenefitApplicationState.STATUS_E
                                } else {
                                    DentalBenefitApplicationState.STATUS_I
                                }.value,
                                if (date.time == 0L) null else DateUtil.formatIsoDate(date),
                                if (fileList().isEmpty()) null else DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING.value,
                                if (fileList().isEmpty()) null else fileList(),
                                person.maxRefundPerApplication,
                                if (isAdult.value == true) null else LegalRepresentative(name.value!!,
                                        surname.value!!,
                                        birthNumber.value!!.replace("/", "")),
                                MoaDentalBenefitProviderType(dentist.doctorId,
                                        dentist.providerId,
                                        dentist.departmentId,
                                        dentist.doctorCode,
                                        dentist.doctorName),
                                insureeManager.getSelectedInsuree()?.email,
                                insureeManager.getSelectedInsuree()?.phone)
                        request
                    })
                    .firstOrError()
                    .flatMap { DentalBenefitSaveSingle(it, activity).execute() }
                    .doOnSubscribe { isRunning.accept(true) }
                    .doFinally { isRunning.accept(false) }
                    .subscribe({
                        dentalBenefitDataProvider.updateDentalBenefitSaveResult(it)
                        activity.addFragment(DentalBenefitResultFragment())
                    }, errorConsumer)

    /**
     * The add button shows only while the first value of the file change pair is below 3.
     */
    fun fileAddButtonVisibility() = fileChanges().map { it.first < 3 }

    fun formVisibility() = isRunning.map { !it }.observeOn(AndroidSchedulers.mainThread())

    fun progressVisibility() = isRunning.observeOn(AndroidSchedulers.mainThread())

    /**
     * Submit stays disabled until takeCare is confirmed.
     */
    fun submitButtonEnabled() = takeCare.hide()

    fun dentistDescriptions() = isAdult.map { if (it) R.string.dental_benefit_application_description_select_doctor else R.string.dental_benefit_application_description_select_doctor_child }

    fun dentalCareTexts() = isAdult.map { if (it) R.string.dental_benefit_application_description_legal else R.string.dental_benefit_application_description_legal_child }

    fun prevExamCardVisibility() = dentalBenefitDataProvider.selectedPerson()
        .map { it.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING) }

    fun legalRepresentativeFormVisibility() = isAdult.map { !it }

    /**
     * Clears the dentist error as soon as a dentist is chosen. The caller owns the returned
     * subscription.
     */
    fun dentistErrorVisibilityAfterSelect() = Observables.combineLatest(dentistError, dentist,
            { err, sel -> err && sel.isNotBlank() })
            .filter { it }
            .subscribe { dentistError.accept(false) }

    fun cleanButtonVisibility() = dentist.map { it.isNotEmpty() }

    /**
     * Leaving the screen resets the selection to an empty application.
     */
    fun onBackPressed() = dentalBenefitDataProvider.selectApplication(DentalBenefitEmptyApplication())

    fun refreshData(context: Context) = dentalBenefitDataProvider.executeTasks(context)

    fun cleanDentist() = dentist.accept("")

    /**
     * The save starts only when validation emits, and that happens only for a valid form.
     */
    fun submit(activity: DentalBenefitActivity) {
        validate()
            .subscribe { callDentalBenefitSave(activity) }
    }

    fun showFileError(fileState: FileState, firstCheck: Boolean = false) {
        filesError.accept(when (fileState) {
            // An initial empty list shows the error only during the submit check, not while the
            // user is still editing.
            FileState.FILE_STATE_EMPTY_INITIALIZED -> if (firstCheck) context.getString(R.string.dental_benefit_receipt_error_no_file) else ""
            FileState.FILE_STATE_EMPTY -> context.getString(R.string.dental_benefit_receipt_error_no_file)
            FileState.FILE_STATE_TOO_BIG ->
                if (fileList().size == 1) {
                    context.getString(R.string.file_size_error_single)
                } else {
                    context.getString(R.string.file_size_error_multiple)
                }
            FileState.FILE_STATE_OK -> ""
        })
    }

    /**
     * Read once when called, so a later change of the selected insuree is not reflected.
     */
    fun prevExamTexts() = Observable.just(insureeManager.getSelectedInsuree().isParent())
        .map {
            val resId = if (it) {
                R.string.dental_benefit_application_description_files
            } else {
                R.string.dental_benefit_application_description_files_child
            }
            DoveraApplication.context.getString(resId)
        }
}
