package com.selnovo.dovera.mp.core.data

import l9.c_2

data class ObtaTecBranch(
	@c_2("id") val id: Int?,
	@c_2("name") val name: String?,
	@c_2("region") val region: String?,
	@c_2("city") val city: String?,
	@c_2("street") val street: String?,
	@c_2("registerNumber") val streetNumber: String?
) {
	/**
	 * Null parts become empty, but the separators stay: city "Nitra", street null, streetNumber
	 * "12" gives "Nitra,  12".
	 */
	val cityStreetAndNumber
		get() = "${city ?: ""}, ${street ?: ""} ${streetNumber ?: ""}"
	val streetWithNumberAndCity
		get() = "${street ?: ""} ${streetNumber ?: ""}, ${city ?: ""}"
}
