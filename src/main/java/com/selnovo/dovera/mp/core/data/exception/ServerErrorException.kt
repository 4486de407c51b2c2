/*
 * Wraps a parsed ServerErrorMessage so callers can query its code and message.
 */
package com.selnovo.dovera.mp.core.data.exception

class ServerErrorException(errorMessage: ServerErrorMessage<*>) : ExceptionWithErrorMessage, IllegalStateException("Business error exception.") {
    override val errorMessage: ErrorMessage = errorMessage
}
