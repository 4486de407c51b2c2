/*
 * Signals a rejected PIN; errorMessage is rebuilt on every access with OAUTH_WRONG_PIN's code and
 * this exception's message.
 */
package com.selnovo.dovera.mp.core.data.exception

class WrongPinException : IllegalStateException("Invalid pin code - user was not logged"), ExceptionWithErrorMessage{
    override val errorMessage: BusinessErrorMessage
        get() = BusinessErrorMessage().apply { code = ErrorCode.OAUTH_WRONG_PIN.code
                                                message = this@WrongPinException.message}
}
