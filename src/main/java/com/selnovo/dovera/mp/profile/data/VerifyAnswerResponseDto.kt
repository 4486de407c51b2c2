/*
 * Response to answer verification, holding insured-person and card fields that are all private.
 * Callers reach these fields only through toThis, which copies each one onto a new
 * InsuranceCardData. Nullable fields pass their null through unchanged.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.InsuranceCardData

/**
 * Every constructor parameter has a default, so an instance can be created with no arguments.
 */
data class VerifyAnswerResponseDto(
    private val firstName: String? = null,
    private val lastName: String? = null,

    private val birthDate: Long? = null,
    private val birthNumber: String? = null,


    private val icp: String? = null,
    private val id: Int = 0,
    private val validFrom: Long? = null,
    private val ehicValidTo: Long? = null,
    private val international: Boolean = false,
    private val ehicId: String? = null,
    private val nationalityCode: String? = null,

    /**
     * titul
     */
    private val titleBefore: String? = null,

    /**
     * rodne prijmeni
     */
    private val maidenName: String? = null,

    /**
     * titul za jmenem
     */
    private val titleAfter: String? = null,
    private val email: String? = null,
    private val phone: String? = null,
    private val institutionId: String? = null,
    private val subjectId: String? = null,
) : BaseResponse() {
    /**
     * Builds a fresh InsuranceCardData on each call, so changing the result does not touch this
     * response.
     */
    fun toThis(): InsuranceCardData {
        val vo = InsuranceCardData()
        vo.firstName = firstName
        vo.lastName = lastName
        vo.birthDate = birthDate
        vo.birthNumber = birthNumber
        vo.icp = icp
        // id and international are non-null, so their defaults of 0 and false reach the card when
        // no value was set.
        vo.id = id
        vo.validFrom = validFrom
        vo.ehicValidTo = ehicValidTo
        // The response's international flag maps onto the card's isInternational property.
        vo.isInternational = international
        vo.ehicId = ehicId
        vo.nationalityCode = nationalityCode
        vo.titleBefore = titleBefore
        vo.maidenName = maidenName
        vo.titleAfter = titleAfter
        vo.email = email
        vo.phone = phone
        vo.institutionId = institutionId
        vo.subjectId = subjectId

        return vo
    }
}
