/*
 * Holds the state of a dental benefit receipt form in BehaviorRelays, checks it on submit and
 * sends the save request. Fragments push input into the public relays and bind to the derived
 * observables for visibility, titles and error texts. submit runs validate, which takes one
 * snapshot of the inputs, sets every error relay and emits only when all checks pass.
 * callDentalBenefitSave then builds a DentalBenefitSaveRequest from a second snapshot, runs it
 * with isRunning raised, and on success stores the result and shows the result fragment.
 * afterInject must run after injection so that ibanAccounts follows the provider's data for the
 * selected person, and form state persists in this singleton until reset is called.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.annotation.SuppressLint
import android.content.Context
import app.util.toSpannedHtml
import app.ui.ToastManager
import app.util.DateTimeUtil
import app.util.isNotNull
import app.util.isNotNullBlankEmpty
import app.util.isValidIdentifier
import app.util.minusMillis
import attachments.FileAttachmentController
import attachments.FileAttachmentView
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.MOAErrorTypeError
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.data.DentalBenefitDataResponse
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.DentalBenefitExamType
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.core.domain.DentalBenefitSaveSingle
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitResultFragment
import com.google.inject.Inject
import com.google.inject.Singleton
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function4
import io.reactivex.functions.Function7
import io.reactivex.functions.Function8
import java.math.BigDecimal
import java.util.Calendar
import kotlin.math.max

@Singleton
class DentalBenefitReceiptPresenter @Inject constructor() : FileAttachmentView {

    /**
     * Controller required by FileAttachmentView; the file state read by validate and
     * fileAddButtonVisibility comes through the file helpers of that interface.
     */
    override val fileController = FileAttachmentController()

    @Inject
    lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider
    /**
     * Resolved from Koin on first access without synchronization; showFileError is its only user,
     * while the other texts go through DoveraApplication.context.
     */
    private val context: Context by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<Context>() }

    // Index into ibanAccounts of the selected bank account
    val selectedIban: BehaviorRelay<Int> = BehaviorRelay.createDefault(-1)

    /**
     * Filled by the subscription in afterInject; an empty list means the user has to type
     * alternativeIban instead of picking an account.
     */
    val ibanAccounts: BehaviorRelay<List<MOABankConnection>> = BehaviorRelay.createDefault(emptyList())

    /**
     * Entered text may carry a " €" suffix, which callDentalBenefitSave, maxAmountText and
     * maxAmountTextVisibility strip before using it.
     */
    val amount: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    /**
     * Short date text, parsed with DateTimeUtil.parseShortDate when the request is built.
     */
    val date: BehaviorRelay<String> = BehaviorRelay.createDefault("")
    val alternativeIban: BehaviorRelay<String> = BehaviorRelay.createDefault("")

    val isHealthCare: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val isOralHygiene: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val isSealing: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val isCrownBridge: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    val legalConfirmationChecked: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * True while a save request is in flight; formVisibility and progressVisibility are both
     * derived from it.
     */
    private val isRunning: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    // errors accepted after click of submitButton
    val amountError = BehaviorRelay.createDefault(false)
    val dateError: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val ibanError: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val procedureError: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    val legalConfirmationError: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    /**
     * Message text rather than a flag; an empty string means no file error is shown.
     */
    val filesError: BehaviorRelay<String> = BehaviorRelay.createDefault("")

    @SuppressLint("CheckResult")
    @Inject
    fun afterInject() {
        // Clears a shown date error as soon as a non-blank date value arrives. Accepting false re-emits
        // here, but the filter drops it, so this does not loop.
        Observable.combineLatest(dateError, date, BiFunction<Boolean, String, Boolean> { hasError: Boolean, dateValue: String ->
            hasError && dateValue.isNotNullBlankEmpty()
        })
            .filter {
                it
            }
            .subscribe {
                dateError.accept(false)
            }

        // this is not UI stream, so we can subscribe here
        dentalBenefitDataProvider.dentalBenefitData()
            .withLatestFrom(
                    dentalBenefitDataProvider.selectedPerson(),
                    BiFunction<DentalBenefitDataResponse, DentalBenefitDataSummary, List<MOABankConnection>> { dentalBenefitData, person ->
                        dentalBenefitData.findBankAccountsBySubjectId(person.subjectId)
                    })
            .subscribe(ibanAccounts::accept)
    }

    /**
     * Back to an empty form: inputs, procedures, confirmation, errors and attached files.
     */
    fun reset() {
        // filesError is cleared together with the text inputs because it also holds a string.
        listOf(amount, date, alternativeIban, filesError).forEach { it.accept("") }
        listOf(isHealthCare, isOralHygiene, isSealing, isCrownBridge, legalConfirmationChecked,
                amountError, dateError, ibanError, procedureError, legalConfirmationError).forEach { it.accept(false) }
        // isRunning and ibanAccounts are not touched here, so the account list keeps following the
        // provider.
        selectedIban.accept(-1)
        removeAllFiles()
    }

    /*
     * API call to BE and error handling
     */

    private fun callDentalBenefitSave(activity: DentalBenefitActivity): Disposable {
        var observableTransformer = dentalBenefitDataProvider.selectedApplication()

        // combineLatest emits only once all eight sources have a value; the relays start with
        // defaults, so the wait depends on the provider streams. As a side effect, the lambda sets
        // the shared application to STATUS_I and stores the care date on it, while the request
        // itself carries STATUS_P.
        val combined = Observable.combineLatest(
            observableTransformer,
            dentalBenefitDataProvider.selectedPerson().map { it.subjectId },
            amount.map { it.replace(" €", "") },
            date.map { DateTimeUtil.parseShortDate(it) },
            selectedIban,
            ibanAccounts,
            alternativeIban,
            dentalBenefitDataProvider.dentalBenefitReceipt(),
            Function8 { application: DentalBenefitApplication, person, amount, date, iban, bankAccounts, alternativeIban, receipt ->
                application.applicationStatus = DentalBenefitApplicationState.STATUS_I.value
                application.dentalCareRealized = date

                DentalBenefitSaveRequest(
                    application.applicationToken,
                    DentalBenefitApplicationState.STATUS_P.value,
                    application.name ?: "",
                    application.maxRefund ?: 0,
                    amount,
                    person,
                    DateTimeUtil.FORMAT_DATE_TIME_NETWORK.format(date),
                    isHealthCare.value!!,
                    isOralHygiene.value!!,
                    isSealing.value!!,
                    isCrownBridge.value!!,
                    MOABankConnection().apply {
                        this.iban = (if (bankAccounts.isNotEmpty()) bankAccounts[iban].iban else alternativeIban).replace("\u2009", "")
                    },
                    "DENBEN",
                    getFiles(),
                    receipt.toReceiptDto()
                )
            }
        )

        // take(1) plus singleOrError turns the first snapshot into a Single. doOnSubscribe raises
        // isRunning and doFinally lowers it again on success, on error or on disposal. Only
        // MOAErrorTypeError produces a toast.
        return combined
            .take(1)
            .singleOrError()
            .flatMap { request -> DentalBenefitSaveSingle(request, activity).execute() }
            .doFinally { isRunning.accept(false) }
            .doOnSubscribe { isRunning.accept(true) }
            .subscribe(
                { result ->
                    dentalBenefitDataProvider.updateDentalBenefitSaveResult(result)
                    // The result is stored in the provider before the result fragment is added.
                    activity.addFragment(DentalBenefitResultFragment())
                },
                { if (it is MOAErrorTypeError) ToastManager.show(it.errorMessage) }
            )
    }

    /*
     * private functions
     */

    private fun disableErrors() {
        // Resets the five boolean errors; filesError is not in this list, because validate sets it
        // separately through showFileError.
        ArrayList<BehaviorRelay<Boolean>>().apply {
            add(amountError)
            add(dateError)
            add(ibanError)
            add(legalConfirmationError)
            add(procedureError)
        }.forEach {
            it.accept(false)
        }
    }

    private fun validate(): Observable<Boolean> {
        // True when at least one of the four procedure checkboxes is ticked.
        val isProcedureChecked = Observable.combineLatest(
            isHealthCare,
            isOralHygiene,
            isSealing,
            isCrownBridge,
            Function4 { t1: Boolean, t2: Boolean, t3: Boolean, t4: Boolean ->
                listOf(t1, t2, t3, t4).any { it }
            }
        )

        // fileChanges emits pairs whose second element is the current FileState.
        val files = fileChanges().map { it.second }

        // Every input has a value, so one snapshot is available as soon as the file stream emits.
        // take(1) limits each submit to a single check, and filter suppresses the result when it
        // is false, so an invalid form only shows its errors.
        return Observable.combineLatest(
            date,
            amount,
            ibanAccounts,
            alternativeIban,
            isProcedureChecked,
            legalConfirmationChecked,
            files,
            Function7 {
                // The lambda parameters have no declared types, which is why each one is cast
                // below.
                localDate,
                amountVal,
                ibanAccounts,
                alternativeIban,
                procedureChecked,
                legalConfirmationChecked,
                filesValue ->

                disableErrors()

                val amountValSafe = (amountVal as String).isNotNullBlankEmpty()
                // A lone "." fails like a blank value: "12.5" passes, while "" and "." set
                // amountError.
                val amountValidationSuccess = amountValSafe && amountVal != "."
                amountError.accept(!amountValidationSuccess) // invert flag

                val localDateSafe = (localDate as String).isNotNullBlankEmpty()
                dateError.accept(!localDateSafe) // invert flag

                // The IBAN is checked only when there are no stored accounts; with at least one
                // account this always passes. An empty list with an invalid alternative IBAN sets
                // ibanError.
                val alternativeIbanValidationSuccess = when {
                    (ibanAccounts as List<MOABankConnection>).isEmpty() && !(alternativeIban as String).isValidIdentifier() -> false
                    else -> true
                }
                ibanError.accept(!alternativeIbanValidationSuccess) // invert flag

                procedureError.accept(!(procedureChecked as Boolean)) // invert flag

                // Only FILE_STATE_OK passes; the two empty states and FILE_STATE_TOO_BIG fail.
                val fileValidation = filesValue == FileAttachmentController.FileState.FILE_STATE_OK
                legalConfirmationError.accept(!(legalConfirmationChecked as Boolean)) // invert flag

                // validate = true makes the untouched initial empty state show the no-file message
                // too.
                showFileError(filesValue as FileAttachmentController.FileState, true)

                (amountValidationSuccess && localDateSafe && alternativeIbanValidationSuccess && fileValidation &&
                        legalConfirmationChecked && procedureChecked)
            }
        )
        .take(1)
        .filter { it }
    }

    /**
     * Same blank-or-"." rule as the amount check in validate.
     */
    private fun isValidMaxAmount(value: String): Boolean = value.isNotBlank() && value != "."

    /*
     * used by UI
     */

    fun formVisibility(): Observable<Boolean> = isRunning
        .map { !it }
        .observeOn(AndroidSchedulers.mainThread())

    fun progressVisibility(): Observable<Boolean> = isRunning
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * The exam types of the selected person decide which procedure checkboxes appear.
     */
    fun checkboxVisibilities(): Observable<List<DentalBenefitExamType>> = dentalBenefitDataProvider
        .selectedPerson()
        .map { it.examTypes() }

    /**
     * The add button stays visible only while the file state counts as empty.
     */
    fun fileAddButtonVisibility(): Observable<Boolean> = fileChanges()
        .map { (_, state) -> state.isEmptyState() }

    fun latestDate(): Calendar {
        // 2592000000 ms = 30 × 86,400,000 ms, i.e. thirty days before now.
        val thirtyDaysAgo = Calendar.getInstance().minusMillis(2592000000L)

        val fiveDaysBeforeFiling = Calendar.getInstance().apply {
            // Starts from the filing date when it is present and from now otherwise, then steps
            // back five days.
            dentalBenefitDataProvider.getSelectedApplication().applicationFilingDate?.time?.let {
                timeInMillis = it
            }
            add(Calendar.DAY_OF_YEAR, -5)
        }

        return Calendar.getInstance().apply {
            // Returns the later of the two instants. With filing 10 days ago, the candidates are
            // 15 and 30 days ago, so the result is 15 days ago.
            timeInMillis = max(fiveDaysBeforeFiling.getTimeInMillis(), thirtyDaysAgo.getTimeInMillis())
        }
    }

    /**
     * Puts latestDate, formatted as a short date, into the date subtitle.
     */
    fun dateTitleText(): String = DoveraApplication.context.getString(
        R.string.dental_benefit_receipt_description_date_subtitle,
        DateTimeUtil.formatAsShortDate(latestDate())
    )

    fun ibanTitleTexts(): Observable<Int> = ibanAccounts.map {
        if (it.isEmpty()) {
            R.string.dental_benefit_receipt_description_iban_title
        } else {
            R.string.dental_benefit_receipt_description_iban_pick
        }
    }

    /**
     * The spinner is visible exactly when the alternative IBAN field is hidden, i.e. when accounts
     * exist.
     */
    fun ibanSpinnerVisibility(): Observable<Boolean> = alternativeIbanVisibility()
        .map { !it }

    /**
     * The dropdown appears only when there is more than one account to choose from.
     */
    fun ibanDropDownVisibility(): Observable<Boolean> = ibanAccounts
        .map { it.size > 1 }

    fun alternativeIbanVisibility(): Observable<Boolean> = ibanAccounts
        .map { it.isEmpty() }

    /**
     * Emits on every ibanError value, including false. The text depends only on whether
     * alternativeIban is blank, not on the error flag.
     */
    fun ibanErrorTexts(): Observable<Int> = ibanError.withLatestFrom(
        alternativeIban,
        BiFunction<Boolean, String, Int> { _, alternativeIban ->
            if (alternativeIban.isBlank()) {
                R.string.dental_benefit_receipt_error_iban_empty
            } else {
                R.string.dental_benefit_receipt_error_iban
            }
        }
    )

    /**
     * Strips the euro suffix, skips blank or "." input and parses the rest, falling back to zero.
     * It shows the smaller of the amount and the person's per-application limit: an entry of 80
     * with a limit of 50 shows 50. It emits only after selectedPerson has a value.
     */
    fun maxAmountText(): Observable<CharSequence> = amount
        .map { it.replace(" €", "") }
        .filter(::isValidMaxAmount)
        .map {
            try {
                BigDecimal(it)
            } catch (e: Exception) {
                BigDecimal.ZERO
            }
        }
        .withLatestFrom(
            dentalBenefitDataProvider.selectedPerson(),
            BiFunction<BigDecimal, DentalBenefitDataSummary, CharSequence> { maxRefund, selectedPerson ->
                var maxRefundString = DoveraApplication.context.getString(
                    R.string.dental_benefit_receipt_description_amount_subtitle,
                    maxRefund.min(
                        selectedPerson.maxRefundPerApplication.toBigDecimal()
                    ).toString()
                )
                maxRefundString.toSpannedHtml()
            }
        )

    /**
     * Visible under the same rule that filters maxAmountText.
     */
    fun maxAmountTextVisibility(): Observable<Boolean> = amount
        .map { isValidMaxAmount(it.replace(" €", "")) }

    /**
     * hide() exposes the relay as a plain Observable, so callers cannot push values into it.
     */
    fun submitEnabled(): Observable<Boolean> = legalConfirmationChecked.hide()

    /*
     * used by fragments as trigger
     */

    fun submit(activity: DentalBenefitActivity) {
        // The subscription is not kept. validate emits at most once and only for a valid form, so
        // the save runs only then.
        validate().subscribe { callDentalBenefitSave(activity) }
    }

    fun reloadData(context: Context) {
        // The cached data and the selected dentist are cleared before the tasks run again.
        dentalBenefitDataProvider.cleanDentalBenefitData()
        dentalBenefitDataProvider.cleanSelectedDentist()
        dentalBenefitDataProvider.executeTasks(context, true)
    }

    /*
     * error handling
     */

    fun showFileError(
        fileState: FileAttachmentController.FileState,
        validate: Boolean = false
    ) {
        val message = when (fileState) {
            // The initial empty state is flagged only during validation, so a fresh form shows no
            // error before submit.
            FileAttachmentController.FileState.FILE_STATE_EMPTY_INITIALIZED -> {
                when (validate) {
                    true -> context.getString(R.string.dental_benefit_receipt_error_no_file)
                    else -> ""
                }
            }
            FileAttachmentController.FileState.FILE_STATE_OK -> ""
            FileAttachmentController.FileState.FILE_STATE_EMPTY -> {
                context.getString(R.string.dental_benefit_receipt_error_no_file)
            }
            FileAttachmentController.FileState.FILE_STATE_TOO_BIG -> {
                context.getString(R.string.file_size_error_single)
            }
        }
        // An empty message clears the shown file error.
        filesError.accept(message)
    }
}
