/*
 * Checks how ObtaTecStateConverter picks one ObtaTecInsureeState from a summary's
 * notEnabledReason, an optional package application status, the child-account flag, and the
 * package's enabled flag and available count. It also checks how ObtaTecDataConverter turns a list
 * of summaries into domain items. The summary and state helpers fix every other field, so each
 * assertion varies only the inputs it names.
 */
package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationList
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.ObtaTecDto
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.Date

/** The dental package's 15 states from the summary's reason, its package application and what is left of it. */
class ObtaTecStateConverterTest {

    /**
     * Only the reason, the package's enabled flag (ObtaTecDto's fifth argument), its available
     * count (the last argument) and the applications vary; all other values are fixed.
     */
    private fun summary(reason: String?, enabled: Boolean = true, available: Int = 1, applications: List<DentalBenefitApplication> = emptyList()) =
        DentalBenefitDataSummary("10002", "Ema", 0, 0, 0, false, null, notEnabledReason = reason,
            applications = DentalBenefitApplicationList(applications),
            obtaTec = ObtaTecDto(null, Date(0), 1, null, enabled, 0, 0, available))

    /**
     * A non-null status becomes a package application (isObtaTec = true) handed to the converter,
     * and null gives it no application. For example, state(null) is an enabled package with 1 left
     * and no application, which gives STATE_ELIGIBLE.
     */
    private fun state(reason: String?, status: String? = null, enabled: Boolean = true, available: Int = 1, childAccount: Boolean = false): ObtaTecInsureeState =
        ObtaTecStateConverter(status?.let { DentalBenefitApplication(applicationStatus = it, isObtaTec = true) }, childAccount)
            .toDomain(summary(reason, enabled, available))

    @Test
    fun reasonsComeBeforeTheApplicationAndTheRestBeforeEligibility() {
        // DLZNIK_R with status P still gives the debtor state, so the reason wins over the
        // application; childAccount switches the result to its child-account variant.
        assertEquals(STATE_PARENT_DEBTOR, state("DLZNIK_R", "P"))
        assertEquals(STATE_PARENT_DEBTOR_CHILD_ACCOUNT, state("DLZNIK_R", childAccount = true))
        assertEquals(STATE_INACTIVE_OR_EU_INSURED, state("EUPOI"))
        assertEquals(STATE_INACTIVE_OR_EU_INSURED, state("NEAKTIVNY"))
        assertEquals(STATE_PARENT_UNCOVERED_PERIOD, state("NO_R"))
        assertEquals(STATE_DENTIST_EXAM_VERIFYING, state("PPE", "E"))
        assertEquals(STATE_DENTIST_EXAM_APPROVED, state(null, "E"))
        assertEquals(STATE_DENTIST_EXAM_APPROVED_AND_GENERAL_EXAM_MISSING, state("PPV", "E"))
        assertEquals(STATE_DENTIST_EXAM_INVALID_FILE, state("PP", "C"))
        assertEquals(STATE_WAITING_FOR_GENERAL_EXAM, state("PPV", "P"))
        assertEquals(STATE_PREPARING_PACKAGE, state(null, "P"))
        // With no reason and no application, available = 0 gives STATE_DEPLETED and enabled =
        // false gives STATE_UNKNOWN. The defaults, 1 and true, give STATE_ELIGIBLE.
        assertEquals(STATE_DEPLETED, state(null, available = 0))
        assertEquals(STATE_ELIGIBLE, state(null))
        assertEquals(STATE_DENTIST_EXAM_MISSING, state("PP"))
        assertEquals(STATE_GENERAL_EXAM_MISSING, state("PPV"))
        assertEquals(STATE_UNKNOWN, state(null, enabled = false))
    }

    @Test
    fun converterKeepsPackagesAndMovesExamApplicationsAside() {
        val exam = DentalBenefitApplication(applicationToken = "E1", applicationStatus = "E", isObtaTec = true)
        val order = DentalBenefitApplication(applicationToken = "P1", applicationStatus = "P", isObtaTec = true)
        val benefit = DentalBenefitApplication(applicationToken = "I1", applicationStatus = "I")
        val withoutPackage = summary(null).copy(obtaTec = null)
        // Four summaries go in: a non-package benefit plus an exam, a package order, one with no
        // package data, and that same one with the EUPOI reason. Only three states come out, so
        // the plain summary without obtaTec yields no item, while the EUPOI copy still does.
        val converted = ObtaTecDataConverter(emptyList()).toDomain(listOf(
            summary(null, applications = listOf(benefit, exam)), summary(null, applications = listOf(order)),
            withoutPackage, withoutPackage.copy(notEnabledReason = "EUPOI")))

        assertEquals(listOf(STATE_DENTIST_EXAM_APPROVED, STATE_PREPARING_PACKAGE, STATE_INACTIVE_OR_EU_INSURED), converted.map { it.insureeState })
        // The exam application (status E) is not the item's application but is kept, as the same
        // instance, in hiddenDentistExamApplication. The I-status benefit appears in neither
        // field.
        assertNull(converted[0].application)
        assertSame(exam, converted[0].hiddenDentistExamApplication)
        assertSame(order, converted[1].application)
        assertNull(converted[1].hiddenDentistExamApplication)
    }
}
