/*
 * Exception whose errorMessage pairs its own message text with the ErrorCode given at
 * construction.
 */
package com.selnovo.dovera.mp.core.data.exception

class DeactivatedException(message: String, val errorCode : ErrorCode) : IllegalStateException(message), ExceptionWithErrorMessage {
    override val errorMessage: BusinessErrorMessage
        get() = BusinessErrorMessage(message, errorCode)
}
