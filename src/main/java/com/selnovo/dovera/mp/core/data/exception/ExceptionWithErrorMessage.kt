package com.selnovo.dovera.mp.core.data.exception

/**
 * Every check delegates to errorMessage, so results depend only on its code and message.
 */
interface ExceptionWithErrorMessage {
    val errorMessage: ErrorMessage

    /**
     * Checks if exception contains specific error code
     *
     * @return true if errorCode was contained in exceptions ErrorMessage
     */
    fun containsErrorCode(errorCode: ErrorCode) = errorMessage.containsErrorCode(errorCode)

    /**
     * Checks if exception contains any error code
     *
     * @return true if at least one of the errorCodes was contained in exceptions ErrorMessage; by
     * default the known codes (UNKNOWN_ERROR_CODE's empty code is in every message)
     */
    fun containsAnyErrorCode(vararg errorCodes: ErrorCode = ErrorCode.values().filter { it != ErrorCode.UNKNOWN_ERROR_CODE }.toTypedArray()): Boolean =
            errorCodes.any { errorCode -> errorMessage.containsErrorCode(errorCode) }


    /**
     * @return ErrorCode that was contained in exception's message, if not found uses "UNKNOWN_ERROR_CODE"
     */
    fun parseErrorCode(): ErrorCode = errorMessage.parseErrorCode()
}
