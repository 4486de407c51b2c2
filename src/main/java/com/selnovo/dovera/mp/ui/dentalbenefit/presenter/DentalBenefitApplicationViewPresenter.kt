/*
 * Turns one dental benefit application into what its status card shows: a title, a status icon,
 * the call-to-action text and visibility, an HTML description and a filing-date line. Each
 * property maps applicationStatusType to a resource. In the description, icon and title, status P
 * splits in two when the application explicitly lacks a GP exam, and that case is tested before
 * plain P. The description combines a template from getStringResourceByCondition with one argument
 * from fillingDescriptionOptionInStringValue.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.content.Context
import android.text.Spanned
import app.util.DateUtil
import app.util.NullChecks
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import java.util.Calendar

/**
 * Holds no state of its own; every getter recomputes from application on each read.
 * generalExamTimeLimit is a day count added to the filing date in the GP-exam case.
 */
class DentalBenefitApplicationViewPresenter(
        val application: DentalBenefitApplication,
        private val generalExamTimeLimit: Int) {

    /**
     * Gives the single format argument for the description template. For P with a missing GP exam
     * it is a deadline: the filing date plus generalExamTimeLimit days. For example, 1 March in a
     * non-leap year plus 90 days gives 30 May. With no filing date, the count starts from the
     * current time.
     */
    private fun fillingDescriptionOptionInStringValue(): String? {
        return when {
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                    && gpExamMissing() -> {
                val calendar = Calendar.getInstance()
                application.applicationFilingDate?.let { calendar.time = it }
                calendar.add(Calendar.DAY_OF_YEAR, generalExamTimeLimit)
                DateUtil.formatShortDate(calendar.time)
            }
            // Plain P shows the refund date instead. The GP-exam case above must stay first, or it
            // would never be reached.
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_P ->
                DateUtil.formatShortDate(application.dateOfRefund)
            // Approved applications show the refunded sum, or "0" when it is missing.
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_U ->
                application.refundedSum ?: "0"
            else -> null
        }
    }

    /**
     * Uses when with a subject, so there is no GP-exam split here: P always maps to the
     * checking-receipt text. Unlisted or null statuses get the unknown text.
     */
    val callToActionResource: Int
        get() {
            return when (application.applicationStatusType) {
                DentalBenefitApplicationState.STATUS_N ->
                    R.string.dental_benefit_application_call_to_action_registered
                DentalBenefitApplicationState.STATUS_E ->
                    R.string.dental_benefit_application_call_to_action_checking_prev_exam
                DentalBenefitApplicationState.STATUS_C ->
                    R.string.dental_benefit_application_call_to_action_need_prev_exam
                DentalBenefitApplicationState.STATUS_I ->
                    R.string.dental_benefit_application_call_to_action_awaiting_examination
                DentalBenefitApplicationState.STATUS_P ->
                    R.string.dental_benefit_application_call_to_action_checking_receipt
                DentalBenefitApplicationState.STATUS_D ->
                    R.string.dental_benefit_application_call_to_action_need_receipt
                DentalBenefitApplicationState.STATUS_Z ->
                    R.string.dental_benefit_application_call_to_action_denied
                DentalBenefitApplicationState.STATUS_U ->
                    R.string.dental_benefit_application_call_to_action_approved
                else ->
                    R.string.dental_benefit_application_call_to_action_unknown
            }
        }

    /**
     * Only N, C, I, D and Z show a call to action; E, P, U and any other status hide it.
     */
    val callToActionVisibility: Boolean
        get() {
            val applicableStates = arrayOf(
                    DentalBenefitApplicationState.STATUS_N,
                    DentalBenefitApplicationState.STATUS_C,
                    DentalBenefitApplicationState.STATUS_I,
                    DentalBenefitApplicationState.STATUS_D,
                    DentalBenefitApplicationState.STATUS_Z)

            return application.applicationStatusType in applicableStates
        }

    val descriptionResource: Spanned
        get() {
            // Uses the application-wide context from DoveraApplication rather than a caller's
            // Context.
            val context = DoveraApplication.context

            // Example: status U with refundedSum "120" formats the approved description with
            // "120". A status outside the list uses the unknown template with a null argument.
            val filledResource: String? = context.getString(getStringResourceByCondition(), fillingDescriptionOptionInStringValue())

            return filledResource.toSpannedHtml()
        }

    /**
     * P with a missing GP exam reuses the checking-previous-exam icon; any unlisted status falls
     * back to the denied icon.
     */
    val statusIconResource: Int
        get() {
            return when {
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_N ->
                    R.drawable.ic_dental_benefit_application_registered
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_E ->
                    R.drawable.ic_dental_benefit_checking_prev_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_C ->
                    R.drawable.ic_dental_benefit_need_prev_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_I ->
                    R.drawable.ic_dental_benefit_awaiting_examination
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                        && gpExamMissing() ->
                    R.drawable.ic_dental_benefit_checking_prev_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_P ->
                    R.drawable.ic_dental_benefit_checking_receipt
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_D ->
                    R.drawable.ic_dental_benefit_need_receipt
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_Z ->
                    R.drawable.ic_dental_benefit_denied
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_U ->
                    R.drawable.ic_dental_benefit_approved
                else -> R.drawable.ic_dental_benefit_denied
            }
        }

    /**
     * Titles follow the same order of cases as the icon and the description, with a separate
     * waiting-for-general-exam title for the split P case.
     */
    val titleResource: Int
        get() {
            return when {
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_N ->
                    R.string.dental_benefit_application_state_registered
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_E ->
                    R.string.dental_benefit_application_state_checking_prev_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_C ->
                    R.string.dental_benefit_application_state_need_prev_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_I ->
                    R.string.dental_benefit_application_state_awaiting_examination
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                        && gpExamMissing() ->
                    R.string.dental_benefit_application_state_waiting_general_exam
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_P ->
                    R.string.dental_benefit_application_state_checking_receipt
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_D ->
                    R.string.dental_benefit_application_state_need_receipt
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_Z ->
                    R.string.dental_benefit_application_state_denied
                application.applicationStatusType == DentalBenefitApplicationState.STATUS_U ->
                    R.string.dental_benefit_application_state_approved
                else ->
                    R.string.dental_benefit_application_state_unknown
            }
        }


    /**
     * True only when hasGpExam is explicitly false. Null counts as not missing, so a P application
     * with an unknown GP status takes the plain P branches.
     */
    private fun gpExamMissing(): Boolean {
        return application.hasGpExam == false
    }

    /**
     * Template for descriptionResource. Its placeholder, if any, is filled by
     * fillingDescriptionOptionInStringValue, so each case here must match the kind of argument
     * given there: a date for the P cases and a sum for U.
     */
    private fun getStringResourceByCondition(): Int {
        return when {
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_N ->
                R.string.dental_benefit_application_description_registered
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_E ->
                R.string.dental_benefit_application_description_checking_prev_exam
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_C ->
                R.string.dental_benefit_application_description_need_prev_exam
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_I ->
                R.string.dental_benefit_application_description_awaiting_examination
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                    && gpExamMissing() ->
                R.string.dental_benefit_application_description_general_exam
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_P ->
                R.string.dental_benefit_application_description_checking_receipt
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_D ->
                R.string.dental_benefit_application_description_need_receipt
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_Z ->
                R.string.dental_benefit_application_description_denied
            application.applicationStatusType == DentalBenefitApplicationState.STATUS_U ->
                R.string.dental_benefit_application_description_approved
            else ->
                R.string.dental_benefit_application_description_unknown
        }
    }

    /**
     * With a filing date, formats it dotted into the state-date template. Without one, falls back
     * to the application's period text, which may be null.
     */
    fun getFillingDate(context: Context): String? {
        return when {
            NullChecks.isNotNull(application.applicationFilingDate) ->
                context.getString(R.string.dental_benefit_application_state_date,
                        DateUtil.formatDateDotted(application.applicationFilingDate))

            else ->
                application.period
        }
    }
}
