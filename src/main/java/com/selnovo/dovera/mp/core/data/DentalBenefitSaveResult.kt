/*
 * Holds the outcome of a save call: a nullable saved flag and an optional error. isValid returns
 * true whatever they contain.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

class DentalBenefitSaveResult(
	@SerializedName("applicationSaved") val applicationSaved: Boolean?,
	@SerializedName("error") val error: MOAErrorType? = null
) : BaseResponse(), DentalBenefitResult {
	override val isValid: Boolean
		get() = true
}
