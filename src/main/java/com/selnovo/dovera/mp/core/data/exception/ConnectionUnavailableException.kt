package com.selnovo.dovera.mp.core.data.exception

/**
 * Exception that doesnt have any error message from server - connection wasnt opened at all
 *
 */
class ConnectionUnavailableException : IllegalStateException("Unavailable connection"), ExceptionWithErrorMessage {

    /**
     * Builds a new message object on each read. It always carries INTERNET_CONNECTION_ERROR and
     * this exception's message.
     */
    override val errorMessage: BusinessErrorMessage
        get() = BusinessErrorMessage(message, ErrorCode.INTERNET_CONNECTION_ERROR)
}
