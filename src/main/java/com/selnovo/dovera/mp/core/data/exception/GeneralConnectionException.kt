/*
 * Signals a general connection failure and can wrap its cause; errorMessage carries only
 * UNKNOWN_ERROR_CODE's code and no message.
 */
package com.selnovo.dovera.mp.core.data.exception

class GeneralConnectionException @JvmOverloads constructor(exception: Exception? = null) : IllegalStateException("General connection error.", exception), ExceptionWithErrorMessage {
    override val errorMessage: BusinessErrorMessage
        get() = BusinessErrorMessage().apply { code = ErrorCode.UNKNOWN_ERROR_CODE.code }
}
