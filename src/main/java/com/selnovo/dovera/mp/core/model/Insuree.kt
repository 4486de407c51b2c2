/*
 * Holds an insuree's profile and derives a display name, EU status and child, parent or adult
 * status from it. The status extensions accept a null insuree and then return false. Adult status
 * compares the birth date, read as epoch milliseconds, with the current time.
 */
package com.selnovo.dovera.mp.core.model

import com.selnovo.dovera.mp.core.data.MOABankConnection
import org.joda.time.DateTime
import org.joda.time.Years

data class Insuree(
        val firstName: String?,
        val lastName: String?,
        val birthDate: Long?,
        val birthNumber: String?,
        val icp: String?,
        val id: Int?,
        val validFrom: Long?,
        val ehicValidTo: Long?,
        val international: Boolean,
        val ehicId: String?,
        val nationalityCode: String?,
        val titleBefore: String?,
        val maidenName: String?,
        val titleAfter: String?,
        var email: String?,
        var phone: String?,
        val institutionId: String?,
        val subjectId: String?,
        val gender: Gender?,
        val typeCode: String?,
        val bankConnections: List<MOABankConnection>?,
        val numberOfValidPrescribingRecords: Int?,
        val phoneNumbers: List<String>?,
        val emails: List<String>?,
        val insureeType: InsureeType,
        val showJalsaVex: Boolean,
        val showObtaTec: Boolean,
        val isChildAccount: Boolean
) {

    /**
     * Every nullable field is null and every flag is false, but insureeType is CHILD, so isChild
     * holds for a default instance.
     */
    constructor() : this(
            null, null, null, null, null, null,
            null, null, false, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, InsureeType.CHILD, false, false, false
    )

    fun getFullName(): String {
        // Each title or name part is appended only when non-empty; for example "Ing.", "A", "B"
        // and "PhD." give "Ing. A B, PhD.".
        var name = if (titleBefore.isNullOrEmpty().not()) titleBefore.toString() else ""
        if (firstName.isNullOrEmpty().not()) name += " $firstName"
        if (lastName.isNullOrEmpty().not()) name += " $lastName"
        if (titleAfter.isNullOrEmpty().not()) name += ", $titleAfter"
        return name
    }

    fun isEuInsured(): Boolean {
        return typeCode == "02"
    }

}

val Insuree?.isChild: Boolean
    get() = InsureeType.CHILD == this?.insureeType

val Insuree?.isParent: Boolean
    get() = InsureeType.PARENT == this?.insureeType

val Insuree?.isAdult: Boolean
    get() = isAdult(this?.birthDate)

fun isAdult(birthDate: Long?): Boolean = if (birthDate == null) {
    false
} else {
    (Years.yearsBetween(DateTime(birthDate), DateTime.now()).isGreaterThan(Years.years(17)))
}
