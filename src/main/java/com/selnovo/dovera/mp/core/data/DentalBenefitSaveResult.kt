package com.selnovo.dovera.mp.core.data

import l9.c_2

/**
 * isValid is always true, so callers must check applicationSaved and error themselves.
 */
class DentalBenefitSaveResult(
	@c_2("applicationSaved") val applicationSaved: Boolean?,
	@c_2("error") val error: MOAErrorType? = null
) : BaseResponse(), DentalBenefitResult {
	override val isValid: Boolean
		get() = true
}
