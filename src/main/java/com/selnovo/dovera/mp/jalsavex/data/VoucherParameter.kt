/*
 * Pairs a parameter type with its value, both non-null strings.
 */
package com.selnovo.dovera.mp.jalsavex.data

data class VoucherParameter(
        val parameterType: String,
        val parameterValue: String
)
