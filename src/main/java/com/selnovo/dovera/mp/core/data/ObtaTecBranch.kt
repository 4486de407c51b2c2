/*
 * Holds a branch office parsed from JSON. streetNumber is read from the "registerNumber" key.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class ObtaTecBranch(
	@SerializedName("id") val id: Int?,
	@SerializedName("name") val name: String?,
	@SerializedName("region") val region: String?,
	@SerializedName("city") val city: String?,
	@SerializedName("street") val street: String?,
	@SerializedName("registerNumber") val streetNumber: String?
) {
	/**
	 * A null part becomes an empty string while the separators stay. For example, city "X" with no
	 * street or number yields "X,  ".
	 */
	val cityStreetAndNumber
		get() = "${city ?: ""}, ${street ?: ""} ${streetNumber ?: ""}"
	val streetWithNumberAndCity
		get() = "${street ?: ""} ${streetNumber ?: ""}, ${city ?: ""}"
}
