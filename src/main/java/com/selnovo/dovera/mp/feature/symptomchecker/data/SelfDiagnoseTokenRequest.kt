/*
 * Request body carrying the secret posted to obtain a self-diagnosis token.
 */
package com.selnovo.dovera.mp.feature.symptomchecker.data

data class SelfDiagnoseTokenRequest(val secret: String)
