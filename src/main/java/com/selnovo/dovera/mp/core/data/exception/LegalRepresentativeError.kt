/*
 * MOAErrorTypeError subtype that marks a legal representative error by its text.
 */
package com.selnovo.dovera.mp.core.data.exception

class LegalRepresentativeError(errorMessage: String?) : MOAErrorTypeError(errorMessage)
