/*
 * Backs a benefit application form. It reads and writes a shared application object through the
 * application repository and exposes Rx streams that turn each stored application into view
 * values: the visit date text, the doctor name, the hint, the background and the completeness
 * flag. Saving the visit date or the legal representative changes the latest stored application
 * and stores it again, so the repository must already hold one before those calls. The legal
 * representative stream emits only after requestPreFill. The date picker's lower bound comes from
 * the info repository entry that matches the selected insuree.
 */
package jalsavex.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.text.Spanned
import android.widget.DatePicker
import com.selnovo.dovera.mp.R
import app.util.DateUtil
import app.util.calendar2022Start
import app.util.isNotEmpty
import app.util.isNotNull
import app.util.isValidBirthNumber
import app.util.toSpannedHtml
import app.util.truncateToDay
import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexInfoRepository
import jalsavex.NavigationController
import java.util.Calendar
import java.util.Date
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class JalsaVexFormModel(
    private val navigationController: NavigationController,
    private val applicationRepository: JalsaVexApplicationRepository,
    private val jalsaVexDataRepository: JalsaVexInfoRepository,
    private val insureeManager: InsureeManager,
    private val context: Context
) : BaseViewModel() {

    // true marks an invalid name, surname or birth number
    private val legalRepresentativeValidity: BehaviorRelay<Triple<Boolean, Boolean, Boolean>> =
        BehaviorRelay.createDefault(Triple(false, false, false))

    /**
     * Emits only when requestPreFill is called. observeLegalRepresentative samples the application
     * and insurees on each emission, so pre-fill happens on request and not on every store.
     */
    private val preFillFlag: BehaviorRelay<Unit> = BehaviorRelay.create()


    fun navigateBack(){
        navigationController.closeForm()
    }

    fun pickDoctor() = navigationController.navigateToPickDoctorDialog()

    fun observeDoctorVisitDate(): Observable<String> {
        return applicationRepository.observe().map {
            formatDoctorVisitDate(it)
        }
    }

    private fun formatDoctorVisitDate(application: JalsaVexApplication): String {
        return DateUtil.formatDayMonthYear(application.doctorVisitDate?.time) ?: ""
    }

    fun observeDoctorName(): Observable<String> {
        return applicationRepository.observe().map {
            doctorName(it)
        }
    }

    private fun doctorName(application: JalsaVexApplication): String {
        return application.providerOcularist?.doctorName ?: ""
    }

    fun requestPreFill() = preFillFlag.accept(Unit)

    /**
     * Needs a stored application, because the !! throws when there is none. The visit date and
     * minReceiptDate are both set from the same instant in milliseconds.
     */
    fun saveDoctorVisitDate(date: Date) {
        val application = applicationRepository.latestValue()!!
        application.doctorVisitDate = date
        application.minReceiptDate = date.time
        applicationRepository.store(application)
    }

    /**
     * The picker opens on the stored visit date when there is one, and on today otherwise.
     */
    fun showDatePicker(activity: Activity) {
        val calendar = Calendar.getInstance()
        applicationRepository.latestValue()?.let {
            it.doctorVisitDate?.let { date -> calendar.time = date }
        }

        DatePickerDialog(
            activity, R.style.DatePickerDialogTheme,
            { datePicker, year, month, day -> onDatePicked(datePicker, year, month, day) },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // disables selection possibility of future days
            datePicker.maxDate = Calendar.getInstance().truncateToDay().timeInMillis
            // The lower bound is the later of the 2022 calendar start and now minus
            // examStartInDays. With 30 days, the earliest selectable day is 30 days back unless
            // that falls before the 2022 start. With 0 days, the bound is the current moment.
            datePicker.minDate =
                maxOf(
                    calendar2022Start().timeInMillis,
                    Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, getExamStartInDaysForSelected() * -1) }.timeInMillis
                )
        }.show()
    }

    /**
     * The month arrives zero-based from the dialog, which matches Calendar.set. Milliseconds keep
     * the current time's value because this set call does not clear them.
     */
    private fun onDatePicked(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        // picked day at noon
        val calendar = Calendar.getInstance().apply {
            set(year, month, day, 12, 0, 0)
        }
        saveDoctorVisitDate(calendar.time)
    }

    fun observeLegalRepresentativeValidity(): Observable<Triple<Boolean, Boolean, Boolean>> =
        legalRepresentativeValidity.hide()

    fun observeDoctorInfoComplete(): Observable<Boolean> =
        applicationRepository.observe().map { application ->
            isDoctorInfoComplete(application)
        }

    /**
     * Complete only when both a provider and a visit date are set.
     */
    private fun isDoctorInfoComplete(application: JalsaVexApplication): Boolean =
        application.providerOcularist != null && application.doctorVisitDate != null

    /**
     * withLatestFrom emits only on application changes, and only after the info repository has
     * emitted at least once. An info change on its own does not rebuild the hint.
     */
    fun observeDoctorHint() : Observable<Spanned> =
        applicationRepository.observe().withLatestFrom(jalsaVexDataRepository.observe()) { application, jalsaVexInfo ->
            buildDoctorVisitHint(application, jalsaVexInfo)
        }

    /**
     * With a visit date, the hint shows that date plus receiptIntervalEndInDays: a visit on 10.03
     * with 30 days gives 09.04. Without a date, it shows the warning with examStartInDays. If the
     * info is not Loaded or has no entry for the application's subject, both values fall back to
     * 0.
     */
    private fun buildDoctorVisitHint(application: JalsaVexApplication, jalsaVexInfo: Data<List<JalsaVexInfo>>): Spanned {
        val examStartInDays = (jalsaVexInfo as? Loaded<List<JalsaVexInfo>>)?.value?.find {
            it.subjectId == application.subjectId
        }?.examStartInDays ?: 0
        val doctorVisitDate = application.doctorVisitDate?.let { pickedDate ->
            Calendar.getInstance().apply {
                timeInMillis = pickedDate.time
                add(
                    Calendar.DAY_OF_MONTH,
                    (jalsaVexInfo as? Loaded<List<JalsaVexInfo>>)?.value?.find {
                        it.subjectId == application.subjectId
                    }?.receiptIntervalEndInDays ?: 0
                )
            }
        }
        return if (doctorVisitDate != null) {
            context.getString(R.string.eye_benefit_pick_doctor_date_info, DateUtil.formatDateDotted(doctorVisitDate.time)).toSpannedHtml()
        } else {
            context.getString(R.string.eye_benefit_pick_doctor_date_warning, examStartInDays).toSpannedHtml()
        }
    }

    fun observeDateBackground() =
        applicationRepository.observe().map {
            getDoctorDateBackground(it)
        }

    /**
     * A set date gets the grey background, and a missing date gets the warning one.
     */
    private fun getDoctorDateBackground(application: JalsaVexApplication): Int {
        return if (application.doctorVisitDate != null )
            R.drawable.mojadovera_grey_background
        else
            R.drawable.mojadovera_warning_background
    }

    /**
     * Matches on insureeManager.selectedId rather than the application's subjectId. Returns 0 when
     * the info is not Loaded or has no entry, which puts the picker's lower bound at the current
     * moment.
     */
    private fun getExamStartInDaysForSelected() : Int{

        val data = jalsaVexDataRepository.latestValue()
        with(data as? Loaded<List<JalsaVexInfo>>){
            val info = this?.value?.find {
                it.subjectId == insureeManager.selectedId
            }
            return info?.examStartInDays?: 0
        }
    }

    /**
     * The validity relay receives inverted flags, where true means invalid. The representative is
     * stored even when invalid, with nulls replaced by empty strings, and navigation happens only
     * when all three checks pass.
     */
    fun saveLegalRepresentative(name: String?, surname: String?, birthNumber: String?) {
        val firstNameOk = isNotEmpty(name)
        val lastNameOk = isNotEmpty(surname)
        val birthNumberOk = birthNumber.isValidBirthNumber()

        legalRepresentativeValidity.accept(
            Triple(!firstNameOk, !lastNameOk, !birthNumberOk)
        )

        val application = applicationRepository.latestValue()!!
        application.legalRepresentative = LegalRepresentative(name ?: "", surname ?: "", birthNumber ?: "")
        applicationRepository.store(application)

        if (firstNameOk && lastNameOk && birthNumberOk) {
            navigationController.goToPrescriptionUpload()
        }
    }

    /**
     * On each pre-fill request, the stored representative is used when all three of its fields are
     * non-empty. Otherwise, with more than one insuree, the parent's data is used, with missing
     * fields as empty strings, or an empty representative if there is no parent. In every other
     * case an empty representative is returned.
     */
    fun observeLegalRepresentative(): Observable<LegalRepresentative> =
        preFillFlag.hide()
            .withLatestFrom(
                applicationRepository.observe(),
                insureeManager.insurees(),
            ) { _, application, insurees -> application to insurees }
            .map { (application, insurees) ->
                val legalRepresentative = application.legalRepresentative
                when {
                    isNotNull(legalRepresentative) && !(legalRepresentative?.name.isNullOrEmpty() ||
                        legalRepresentative?.surname.isNullOrEmpty() ||
                        legalRepresentative?.birthNumber.isNullOrEmpty()) ->
                        application.legalRepresentative!!
                    insurees.size > 1 ->
                        insureeManager.parent?.let {
                            LegalRepresentative(
                                it.firstName.orEmpty(),
                                it.lastName.orEmpty(),
                                it.birthNumber.orEmpty(),
                            )
                        } ?: LegalRepresentative()
                    else ->
                        LegalRepresentative()
                }
            }
}
