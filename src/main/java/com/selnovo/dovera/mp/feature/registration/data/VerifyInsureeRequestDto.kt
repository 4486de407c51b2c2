/*
 * Packs the insuree verification fields into RequestParams, adding birthNumber, phoneNumber, icp
 * and email in that order at construction.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RequestParams

class VerifyInsureeRequestDto(
	birthNumber: CharSequence?,
	phoneNumber: CharSequence?,
	icp: CharSequence?,
	email: CharSequence?
) : RequestParams() {

	companion object {
		/**
		 * This class never adds NEW_REGISTRATION itself, and the key is visible only within the
		 * module.
		 */
		internal const val NEW_REGISTRATION = "newRegistration"
		private const val BIRTHNUMBER = "birthNumber"
		private const val PHONENUMBER = "phoneNumber"
		private const val ICP = "icp"
		private const val EMAIL = "email"
	}

	/**
	 * Any of these values may be null; how a null is added depends on RequestParams.add.
	 */
	init {
		this.add(BIRTHNUMBER, birthNumber)
		this.add(PHONENUMBER, phoneNumber)
		this.add(ICP, icp)
		this.add(EMAIL, email)
	}
}
