/*
 * Builds an Insuree from InsuranceCardData plus an insuree type and a child-account flag that the
 * caller supplies. Most fields are copied across unchanged. Gender goes through GenderConverter,
 * so an unmatched string becomes null.
 */
package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.InsureeType

class InsureeDataConverter {

    private val genderConverter = GenderConverter()

    /**
     * showJalsaVex and showObtaTec fall back to false when opticalBenefit or obtaTecBenefit is
     * null, so they are never null. insureeType and isChildAccount come from Input, not from
     * externalData.
     */
    fun toDomain(external: Input): Insuree = Insuree(
        firstName = external.externalData.firstName,
        lastName = external.externalData.lastName,
        birthDate = external.externalData.birthDate,
        birthNumber = external.externalData.birthNumber,
        icp = external.externalData.icp,
        id = external.externalData.id,
        validFrom = external.externalData.validFrom,
        ehicValidTo = external.externalData.ehicValidTo,
        international = external.externalData.isInternational,
        ehicId = external.externalData.ehicId,
        nationalityCode = external.externalData.nationalityCode,
        titleBefore = external.externalData.titleBefore,
        maidenName = external.externalData.maidenName,
        titleAfter = external.externalData.titleAfter,
        email = external.externalData.email,
        phone = external.externalData.phone,
        institutionId = external.externalData.institutionId,
        subjectId = external.externalData.subjectId,
        gender = genderConverter.toDomain(external.externalData.gender),
        insureeType = external.insureeType,
        typeCode = external.externalData.typeCode,
        bankConnections = external.externalData.bankConnections,
        numberOfValidPrescribingRecords = external.externalData.numberOfValidPrescribingRecords,
        phoneNumbers = external.externalData.phoneNumbers,
        emails = external.externalData.emails,
        showJalsaVex = external.externalData.opticalBenefit ?: false,
        showObtaTec = external.externalData.obtaTecBenefit ?: false,
        isChildAccount = external.isChildAccount
    )

    data class Input(
        val externalData: InsuranceCardData,
        val insureeType: InsureeType,
        val isChildAccount: Boolean
    )
}
