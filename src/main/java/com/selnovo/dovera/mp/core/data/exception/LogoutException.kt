package com.selnovo.dovera.mp.core.data.exception

/**
 * Exception signaling that user should be logged out of the app. In most cases with message from server as [ErrorMessage] object
 *
 */

class LogoutException(message: String, val errorCode : ErrorCode) : ExceptionWithErrorMessage, IllegalStateException(message) {
    /**
     * Built on each read from the exception message and the given code.
     */
    override val errorMessage: BusinessErrorMessage
        get() = BusinessErrorMessage(message, errorCode)

}
