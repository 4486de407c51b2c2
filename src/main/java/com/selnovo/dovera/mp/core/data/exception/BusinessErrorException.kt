/*
 * Wraps a server error body so callers can query its code through ExceptionWithErrorMessage.
 */
package com.selnovo.dovera.mp.core.data.exception

/**
 * Exception with parsed error JSON structure from server
 *
 */

open class BusinessErrorException(errorMessage: BusinessErrorMessage) : ExceptionWithErrorMessage, IllegalStateException("Business error exception.") {
    override val errorMessage: ErrorMessage = errorMessage

    companion object {
        /**
         * Builds an instance that carries only the code; its message stays null.
         */
        @JvmStatic
        fun withErrorCode(errorCode: ErrorCode): BusinessErrorException = BusinessErrorException(BusinessErrorMessage().apply { code = errorCode.code })
    }
}
