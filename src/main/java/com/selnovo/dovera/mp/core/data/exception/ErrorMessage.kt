package com.selnovo.dovera.mp.core.data.exception

import com.google.gson.annotations.SerializedName

/**
 * Error message of exception ending with response from server (mostly body of response containing error code and message)
 *
 */
 abstract class ErrorMessage{
    @SerializedName("code")
    var code: String? = null
    @SerializedName("message")
    var message: String? = null

    /**
     * Case-insensitive search over both code and message. For example, a message containing
     * "app-112" matches WRONG_CREDENTIALS.
     */
    fun containsErrorCode(errorCode: ErrorCode): Boolean = toString().contains(errorCode.code,true)

    /**
     * Parse enum of [ErrorCode] from string of JSON error message
     *
     * @return ErrorCode that was contained in exception string message, if not found uses "UNKNOWN_ERROR_CODE"
     */
    fun parseErrorCode(): ErrorCode {
        // Case-sensitive, unlike containsErrorCode. The first entry in declaration order that is
        // found in the code or message wins.
        ErrorCode.values().forEach {
            if (toString().contains(it.code))
                return it
        }
        return ErrorCode.UNKNOWN_ERROR_CODE
    }

    /**
     * Both matchers search this text, so changing the format changes what they match.
     */
    override fun toString() = "ErrorMessage [code=$code, message=$message]"
}
