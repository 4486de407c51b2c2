/*
 * Derives one ObtaTecInsureeState from a dental benefit summary, the application chosen by the
 * caller and the child-account flag, through an ordered chain where the first match wins. Reasons
 * that stand alone are checked first, so PARENT_DEBTOR, EUPOI, INACTIVE, PARENT_UNCOVERED_PERIOD
 * and DENTIST_EXAM_VERIFYING override any application status. Next come status codes E, C and P
 * paired with a reason, then depletion, and last the enabledRefund fallbacks.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState

import app.util.NullChecks

class ObtaTecStateConverter(
        val application: DentalBenefitApplication?,
        val isChildAccount: Boolean) : FunctionConverter<DentalBenefitDataSummary, ObtaTecInsureeState> {


    override fun toDomain(external: DentalBenefitDataSummary): ObtaTecInsureeState {
        val obtaTec = external.obtaTec
        // A null or unrecognised reason string becomes UNKNOWN, which several branches below match
        // on.
        val notEnabledReason = ObtaTecNotEnabledReasonConverter().toDomain(external.notEnabledReason)

        return if (notEnabledReason == ObtaTecNotEnabledReason.PARENT_DEBTOR) {
            // The child-account flag affects only this branch.
            if (isChildAccount) ObtaTecInsureeState.STATE_PARENT_DEBTOR_CHILD_ACCOUNT
            else ObtaTecInsureeState.STATE_PARENT_DEBTOR
        } else if (notEnabledReason == ObtaTecNotEnabledReason.EUPOI || notEnabledReason == ObtaTecNotEnabledReason.INACTIVE) {
            ObtaTecInsureeState.STATE_INACTIVE_OR_EU_INSURED
        } else if (notEnabledReason == ObtaTecNotEnabledReason.PARENT_UNCOVERED_PERIOD) {
            ObtaTecInsureeState.STATE_PARENT_UNCOVERED_PERIOD
        } else if (notEnabledReason == ObtaTecNotEnabledReason.DENTIST_EXAM_VERIFYING) {
            ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING
            //---------------application status E - v poriadku-----------
        } else if (application?.applicationStatusType == DentalBenefitApplicationState.STATUS_E
                && notEnabledReason == ObtaTecNotEnabledReason.UNKNOWN) {
            ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED
        } else if (application?.applicationStatusType == DentalBenefitApplicationState.STATUS_E
                && notEnabledReason == ObtaTecNotEnabledReason.GENERAL_EXAM_MISSING) {
            ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING
            //---------------application status C - nekompletna----------
        } else if (application?.applicationStatusType == DentalBenefitApplicationState.STATUS_C
                && notEnabledReason == ObtaTecNotEnabledReason.DENTIST_EXAM_MISSING) {
            ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE
            //---------------application status P - prebiehajuca----------
        } else if (application?.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                && notEnabledReason == ObtaTecNotEnabledReason.GENERAL_EXAM_MISSING) {
            ObtaTecInsureeState.STATE_WAITING_FOR_GENERAL_EXAM
        } else if (application?.applicationStatusType == DentalBenefitApplicationState.STATUS_P
                && notEnabledReason != ObtaTecNotEnabledReason.GENERAL_EXAM_MISSING) {
            // Status P with any reason other than GENERAL_EXAM_MISSING lands here. For example, P
            // with DENTIST_EXAM_MISSING gives STATE_PREPARING_PACKAGE.
            ObtaTecInsureeState.STATE_PREPARING_PACKAGE
        } else if (NullChecks.isNull(application) && obtaTec?.applicationsAvailableForRefund == 0) {
            // Needs both no application and a zero count. With no obtaTec block the ?. chain
            // yields null, which is not 0, so the chain continues.
            ObtaTecInsureeState.STATE_DEPLETED
        } else {
            //nemôže sa zaradiť do žiadnej hore uvedenej kategórie
            if (obtaTec?.enabledRefund == true && notEnabledReason == ObtaTecNotEnabledReason.UNKNOWN) {
                // enabledRefund must be exactly true, so null or false skip all three branches.
                // Example: status E with reason DENTIST_EXAM_MISSING misses every earlier branch
                // and, with refunds enabled, yields STATE_DENTIST_EXAM_MISSING.
                ObtaTecInsureeState.STATE_ELIGIBLE
            } else if (obtaTec?.enabledRefund == true && notEnabledReason == ObtaTecNotEnabledReason.DENTIST_EXAM_MISSING) {
                ObtaTecInsureeState.STATE_DENTIST_EXAM_MISSING
            } else if (obtaTec?.enabledRefund == true && notEnabledReason == ObtaTecNotEnabledReason.GENERAL_EXAM_MISSING) {
                ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING
            } else {
                ObtaTecInsureeState.STATE_UNKNOWN
            }
        }
    }
}
