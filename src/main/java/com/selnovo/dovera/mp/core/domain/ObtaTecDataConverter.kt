/*
 * Turns dental benefit summaries into ObtaTecData in two passes. The first pass keeps summaries
 * that have an obtaTec block or carry the EUPOI reason. The second pass picks each summary's first
 * ObtaTec application and finds its insuree by subjectId to learn the child-account flag. It then
 * lets ObtaTecStateConverter derive the state, which decides which of two ObtaTecData fields
 * receives the application.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState
import com.selnovo.dovera.mp.core.model.Insuree

import app.util.NullChecks

/**
 * Builds one ObtaTecData for each summary that passes the filter, keeping input order.
 */
class ObtaTecDataConverter(val insurees: List<Insuree>) : FunctionConverter<List<DentalBenefitDataSummary>, List<ObtaTecData>> {

    override fun toDomain(external: List<DentalBenefitDataSummary>): List<ObtaTecData> {
        val obtaTecDataList = arrayListOf<ObtaTecData>()
        val validDentalBenefitDataSummaryList = arrayListOf<DentalBenefitDataSummary>()

        // EUPOI summaries are kept even without an obtaTec block, so ObtaTecStateConverter can map
        // them to STATE_INACTIVE_OR_EU_INSURED; their orderEndDate and maxRefund then end up null.
        external.forEach { dentalBenefitDataSummary ->
            if (NullChecks.isNotNull(dentalBenefitDataSummary.obtaTec) || dentalBenefitDataSummary.notEnabledReason == ObtaTecNotEnabledReason.EUPOI.value) {
                validDentalBenefitDataSummaryList.add(dentalBenefitDataSummary)
            }
        }

        validDentalBenefitDataSummaryList.forEach { dentalBenefitDataSummary ->

            val dentalBenefitApplication = dentalBenefitDataSummary.applications
                    ?.dentalBenefitApplicationsList
                    ?.find { it.isObtaTec }

            // The first insuree with a matching subjectId wins; with no match the summary is
            // treated as not a child account.
            val insuree = insurees.find { it.subjectId == dentalBenefitDataSummary.subjectId }
            val isChildAccount = insuree?.isChildAccount ?: false

            val state = ObtaTecStateConverter(dentalBenefitApplication, isChildAccount)
                    .toDomain(dentalBenefitDataSummary)

            //nastavi dentalBenefitApplication na null pre stavy zubnej prehliadky
            val dentalBenefitApplicationCheck =
                    if (state in arrayOf(
                                    ObtaTecInsureeState.STATE_DENTIST_EXAM_VERIFYING,
                                    ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE,
                                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                                    ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING
                            )) null else dentalBenefitApplication

            //aktivna zubná prehliadka
            val dentalBenefitActiveApplication = if (state in arrayOf(
                            ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED,
                            ObtaTecInsureeState.STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING,
                            ObtaTecInsureeState.STATE_DENTIST_EXAM_INVALID_FILE
                    )) dentalBenefitApplication else null


            // Example: STATE_DENTIST_EXAM_APPROVED puts the application in
            // hiddenDentistExamApplication and leaves application null.
            // STATE_DENTIST_EXAM_VERIFYING leaves both null. Any other state, such as
            // STATE_PREPARING_PACKAGE, puts it in application only. A missing name becomes an
            // empty string.
            val obtaTecData = ObtaTecData(
                    subjectId = dentalBenefitDataSummary.subjectId,
                    name = dentalBenefitDataSummary.name ?: "",
                    insureeState = state,
                    application = dentalBenefitApplicationCheck,
                    hiddenDentistExamApplication = dentalBenefitActiveApplication,
                    applicationToken = dentalBenefitDataSummary.newApplicationToken,
                    orderEndDate = dentalBenefitDataSummary.obtaTec?.intervalEnd,
                    gpExamEndDate = dentalBenefitDataSummary.gpexamIntervalEnd,
                    maxRefund = dentalBenefitDataSummary.obtaTec?.maxRefundPerApplication
            )

            obtaTecDataList.add(obtaTecData)
        }
        // Empty input, or input where no summary passes the filter, gives an empty list.
        return obtaTecDataList
    }

}
