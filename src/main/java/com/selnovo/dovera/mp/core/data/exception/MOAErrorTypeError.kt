/*
 * Base exception that keeps raw error text instead of an ErrorMessage object.
 */
package com.selnovo.dovera.mp.core.data.exception

open class MOAErrorTypeError(val errorMessage: String?) : Exception()
