package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.InsureeType

class InsureeDataConverter {

    private val genderConverter = GenderConverter()

    /**
     * Several fields are renamed on the way in: ehicValidTo becomes insuredTo, isInternational
     * becomes isNonGeneralCare, nationalityCode becomes nonGeneralCareInsurerCode, institutionId
     * becomes insurerCode, and subjectId becomes insuredKey. A missing optical or dental benefit
     * counts as false. An unknown gender maps to null.
     */
    fun toDomain(external: Input): Insuree = Insuree(
        firstName = external.externalData.firstName,
        lastName = external.externalData.lastName,
        birthDate = external.externalData.birthDate,
        birthNumber = external.externalData.birthNumber,
        icp = external.externalData.icp,
        insuranceId = external.externalData.id,
        insuredFrom = external.externalData.validFrom,
        insuredTo = external.externalData.ehicValidTo,
        isNonGeneralCare = external.externalData.isInternational,
        nonGeneralCareNumber = external.externalData.ehicId,
        nonGeneralCareInsurerCode = external.externalData.nationalityCode,
        titleBefore = external.externalData.titleBefore,
        maidenName = external.externalData.maidenName,
        titleAfter = external.externalData.titleAfter,
        email = external.externalData.email,
        phone = external.externalData.phone,
        insurerCode = external.externalData.institutionId,
        insuredKey = external.externalData.subjectId,
        gender = genderConverter.toDomain(external.externalData.gender),
        type = external.insureeType,
        typeCode = external.externalData.typeCode,
        bankConnections = external.externalData.bankConnections,
        numberOfValidPrescribingRecords = external.externalData.numberOfValidPrescribingRecords,
        phoneNumbers = external.externalData.phoneNumbers,
        emails = external.externalData.emails,
        hasOpticBenefit = external.externalData.opticalBenefit ?: false,
        hasDentalBenefit = external.externalData.obtaTecBenefit ?: false,
        isChildAccount = external.isChildAccount
    )

    /**
     * insureeType and isChildAccount come from the caller, not from the card data.
     */
    data class Input(
        val externalData: InsuranceCardData,
        val insureeType: InsureeType,
        val isChildAccount: Boolean
    )
}
